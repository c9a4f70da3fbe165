/*
 * When a message arrives and notShowControllerOnce is not set, marks an open message as pending,
 * asks for notification when the controller shows, schedules the controller hide and posts UI
 * action 1. The action bar's back-up handler later opens the pending message instead of
 * relaunching the gallery.
 */
package com.htc.video;

import com.htc.video.utilities.MessageHelper;
import com.htc.video.utilities.mms.MmsHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ViewVideoImsListener implements MmsHelper.OnSmsListener
{
	final ViewVideo video;
	
	ViewVideoImsListener(final ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onSmsReceived(MmsHelper mmsHelper)
	{
		if (DebugLog.isDebugEnabled()) DebugLog.logDebug("ViewVideo", "[IMSReceiver], OnMSReceive(), hasLockSreen = " + video.notShowControllerOnce);
		
		if (!video.notShowControllerOnce) {
			video.openMessagePending = true;
			video.notifyOnShowController = true;
			video.scheduleControllerHide();
			MessageHelper.sendMessage(1, video.uiHandler);
		}
	}
}
