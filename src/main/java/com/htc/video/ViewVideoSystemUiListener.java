/*
 * Tracks navigation bar visibility from system UI changes and forwards each visibility value to
 * the UI handler as message 14.
 */
package com.htc.video;

import android.view.View;
import com.htc.video.utilities.MessageHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ViewVideoSystemUiListener implements View.OnSystemUiVisibilityChangeListener
{
	final ViewVideo video;
	
	ViewVideoSystemUiListener(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		DebugLog.logInfo("ViewVideo", "onSystemUiVisibilityChange(), visibility=" + visibility);
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			video.navVisible = true;
			// The time is stamped only when the navigation bar becomes visible, not when it hides.
			video.lastNavChangeTime = System.currentTimeMillis();
		} else {
			video.navVisible = false;
		}
		// Any queued message 14 is dropped first, so the handler receives only the newest
		// visibility value.
		MessageHelper.removeMessages(14, video.uiHandler);
		MessageHelper.sendMessageWithData(14, visibility, video.uiHandler);
	}
}
