/*
 * Forwards every click, whichever view it came from, to the video activity's play-button handler.
 */
package com.htc.video;

import android.view.View;

class ViewVideoClickListener implements View.OnClickListener
{
	final ViewVideo video;
	
	ViewVideoClickListener(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onClick(View v)
	{
		video.clickPlayButton();
	}
}
