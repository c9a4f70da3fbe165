package com.htc.video.videowidget.videoDMC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * Reports play completion (event 1) to the widget listener. It only does so when cookie, renderer
 * and file all match the fragment's current session.
 */
class PlayCompletedReceiver extends BroadcastReceiver {
	private static final String TAG = "DMCFgm";
	final DMCFgm fragment;

	PlayCompletedReceiver(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    // -1 is the default when the extra is absent, so it marks a broadcast without a cookie.
	    int cookie = intent.getIntExtra("cookie", -1);
	    String filePath = intent.getStringExtra("media");
	    String rendererId = intent.getStringExtra("renderer_id");

	    if (DebugLog.isDebugEnabled()) {
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), CurrenType = " + fragment.getTypeName(fragment.miSourceType));
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), Cookie     = " + cookie);
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), File Path  = " + filePath);
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), RendererID = " + rendererId);
	    }
	    // [Step 1] Check the value from Intent.
	    //        1.1 cookie is -1 (invalid).
	    if (cookie == -1) {
	        // Itent's Cookie not valid. Should do nothing!
	        DebugLog.logInfo(TAG, "DLNAReceiverCompleted: onReceive(), Intent's Cookie is InValid!");
	        return;
	    }
	    // Check the Cookie which come from the other application.
	    if (cookie != fragment.miDlnaSessionCookie) {
	        DebugLog.logInfo(TAG, "DLNAReceiverCompleted: onReceive(), Cookie from Other APP. Do nothing!");
	        return;
	    }
	    // Check the value of RendererID and FilePath.
	    //        1.2 Renderer ID is null or blank.
	    if (rendererId == null || rendererId.trim().equals("")) {
	        // The RendererID not valid. Should do nothing!
	        DebugLog.logInfo(TAG, "DLNAReceiverCompleted: onReceive(), Intent's RendererID is NULL or Blank. Do nothing!");
	        return;
	    }
	    //       1.3 the renderer ID didn't meet the current renderer ID.
	    //            (compare the old and the new renderer ID)
	    if (!rendererId.equals(fragment.msPlayingDevice) && !rendererId.equals(fragment.msNewPlayingDevice)) {
	        DebugLog.logInfo(TAG, "DLNAReceiverCompleted: onReceive(), Intent's RendererID didn't meet. Do nothing!");
	        return;
	    }
	    //       1.4 Intent's FilePath is NULL or Blank.
	    if (filePath == null || filePath.trim().equals("")) {
	        // Itent's FilePath not valid. Should do nothing!
	        DebugLog.logInfo(TAG, "DLNAReceiverCompleted: onReceive(), Intent's FilePath is NULL or Blank. Do nothing!");
	        return;
	    }

	    // [Step 2] Check whether the FilePath comes from Watch, Normal or DMS.
	    boolean fromWatch   = false;
	    boolean fromNormal  = false;
	    boolean fromDMMFile = false;
	    // sourceType picks which stored path to compare: 2 is watch media, 1 a normal file, 3 a
	    // DMS file. Any other type never matches.
	    if (fragment.miSourceType == 2 && fragment.mDLNAPushMediaInfo != null && fragment.mDLNAPushMediaInfo.getMediaFilePath().equals(filePath)) {
	        // Meet from WATCH custom category.
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), Meet from Watch, CallBack Play Completed.");
	        fromWatch = true;
	    } else if (fragment.miSourceType == 1 && fragment.msLocalFilePath_Or_DMR != null && fragment.msLocalFilePath_Or_DMR.equals(filePath)) {
	        // Meet from Normal file.
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), Meet from Normal files, CallBack Play Completed.");
	        fromNormal = true;
	    } else if (fragment.miSourceType == 3 && fragment.msDMS_ContentID != null && fragment.msDMS_ContentID.equals(filePath)) {
	        // Meet from DMS file.
	        DebugLog.logDebug(TAG, "DLNAReceiverCompleted: onReceive(), Meet from DMS files, CallBack Play Completed.");
	        fromDMMFile = true;
	    } else {
	        // Do Nothing!
	        DebugLog.logInfo(TAG, "DLNAReceiverCompleted: onReceive(), FilePath didn't meet. Do nothing!");
	    }

	    // [Step 3] Send Event to VideoWidget
	    if (fromWatch || fromNormal || fromDMMFile) {
	        // Without a listener, the completion is dropped.
	        if (fragment.mEventListener != null) {
	            Bundle data = new Bundle();
	            // Event 1 is sent with an empty bundle.
	            fragment.mEventListener.onEvent(1, data);
	            DebugLog.logDebug(TAG, "Send EVENT BACK = EVENT_COMPLETION");
	        }
	    }
	}

}
