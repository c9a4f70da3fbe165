package com.htc.video;

import com.htc.video.utilities.DmcHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.BaseActionBarCallback;

class ViewVideoActionBarListener implements BaseActionBarCallback
{
	final ViewVideo video;
	
	ViewVideoActionBarListener(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onTvClicked()
	{
		// DLNA
		if(DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("ViewVideo", "onOutputButtonClick()");	            
        }
		
		// With DLNA disabled the TV button does nothing beyond a debug log.
		if (!DmcHelper.isDlnaEnabled()) {
           if(DebugLog.isDebugEnabled()) {
               DebugLog.logInfo("ViewVideo", "onOutputButtonClick(), isEnbaleDLNA = false, Do Nothing.");
           }
		}
		else {
		    DmcHelper.launchMediaOutput(video);
		}
	}

	@Override
	public void onCloseClicked()
	{
		
	}

	@Override
	public void onBackUp()
	{
		// A pending message takes priority over relaunching the gallery, and the activity finishes on
		// every path afterwards.
		if (video.openMessagePending && video.openMessageHelper != null) {
			DebugLog.logInfo("ViewVideo", "do actionbar backkey openMessage");
			video.openMessageHelper.openMessage();
		} else if (video.playlistHelper != null && video.playlistHelper.needsRelaunch) {
			video.playlistHelper.launchGallery();
			// Nulled after launchGallery so a later back-up does not launch the gallery again.
			video.playlistHelper = null;
		}
		
		video.doFinish("app icon");
	}
}
