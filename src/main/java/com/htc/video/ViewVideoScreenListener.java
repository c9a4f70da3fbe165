/*
 * On every APN switch result, whether it succeeded or failed, posts UI action 13 to the activity's
 * handler; the success flag is not passed on.
 */
package com.htc.video;

import com.htc.video.utilities.MessageHelper;
import com.htc.video.utilities.network.NetworkSwitch;

class ViewVideoScreenListener implements NetworkSwitch.NetworkSwitchListener
{
	final ViewVideo video;
	
	ViewVideoScreenListener(ViewVideo video)
	{
		this.video = video;
	}

	@Override
	public void onApnSwitched(boolean success)
	{
		MessageHelper.sendMessage(13, video.uiHandler);
	}
}
