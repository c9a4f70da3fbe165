package com.htc.video.videowidget.videoDMC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * Handles playback-destroyed broadcasts for this session. It clears DLNA preferences and closes
 * the DMC view when renderer and file match.
 */
class PlayDestroyReceiver extends BroadcastReceiver {
	private static final String TAG = "DMCFgm";
	final DMCFgm fragment;

	PlayDestroyReceiver(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int     cookie      = intent.getIntExtra("cookie", -1);
		String  filePath    = intent.getStringExtra("media");
		String  rendererId  = intent.getStringExtra("renderer_id");

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), CurrenType = " + fragment.getTypeName(fragment.miSourceType));
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), Cookie     = " + cookie);
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), File Path  = " + filePath);
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), RendererID = " + rendererId);
		}
		// [Step 1] Check the value from Intent.
		//        1.1 cookie is -1 (invalid).
		if (cookie == -1) {
			// Itent's Cookie not valid. Should do nothing!
			DebugLog.logInfo(TAG, "DLNAReceiverDestroy: onReceive(), Intent's Cookie is InValid!");
			return;
		}
		// Check the Cookie which come from the other application.
		if (cookie != fragment.miDlnaSessionCookie) {
			DebugLog.logInfo(TAG, "DLNAReceiverDestroy: onReceive(), Cookie from Other APP. Do nothing!");
			return;
		}
		// Check the value of RendererID and FilePath.
		//        1.2 Renderer ID is null or blank.
		if (rendererId == null || rendererId.trim().equals("")) {
			// The RendererID not valid. Should do nothing!
			DebugLog.logInfo(TAG, "DLNAReceiverDestroy: onReceive(), Intent's RendererID is NULL or Blank. Do nothing!");
			return;
		}

		// [Step 2] Remove preference first.
		DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), removeDLNAPref() to remove playing video filePath");
		DMCUtil.removeDLNAPref(fragment.getActivity());
		fragment.mbFileNotPlaying = true;

		//       1.3 the renderer ID didn't meet the current renderer ID.
		//            (compare the old and the new renderer ID)
		if (!rendererId.equals(fragment.msPlayingDevice) || (fragment.msNewPlayingDevice != null && !rendererId.equals(fragment.msNewPlayingDevice))) {
			DebugLog.logInfo(TAG, "DLNAReceiverDestroy: onReceive(), Intent's RendererID didn't meet the Current RendererID. Do nothing!");
			return;
		}
		//       1.4 Intent's FilePath is NULL or Blank.
		if (filePath == null || filePath.trim().equals("")) {
			// Itent's FilePath not valid. Should do nothing!
			DebugLog.logInfo(TAG, "DLNAReceiverDestroy: onReceive(), Intent's FilePath is NULL or Blank. Do nothing!");
			return;
		}

		// [Step 3] Check whether the FilePath comes from Watch, Normal or DMS.
		boolean fromWatch  = false;
		boolean fromNormal = false;
		boolean fromDMSMM = false;
		// Same source mapping as the completion receiver: 2 watch, 1 normal, 3 DMS.
		if (fragment.miSourceType == 2
				&& fragment.mDLNAPushMediaInfo != null
				&& fragment.mDLNAPushMediaInfo.getMediaFilePath().equals(filePath)) {
			fromWatch = true;
		} else if (fragment.miSourceType == 1 && fragment.msLocalFilePath_Or_DMR != null && fragment.msLocalFilePath_Or_DMR.equals(filePath)) {
			fromNormal = true;
		} else if (fragment.miSourceType == 3 && fragment.msDMS_ContentID != null && fragment.msDMS_ContentID.equals(filePath)) {
			fromDMSMM = true;
		}

		if (fromWatch) {
			// Meet from WATCH custom category.
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), Meet from Watch, Request closeDMCWithOutRelease().");
			// All three sources close the same way. Only the log line differs.
			fragment.closeDMCWithoutRelease();
		} else if (fromNormal) {
			// Meet from Normal file.
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), Meet from Normal files, Request closeDMCWithOutRelease().");
			fragment.closeDMCWithoutRelease();
		} else if (fromDMSMM) {
			// Meet from DMS file.
			DebugLog.logDebug(TAG, "DLNAReceiverDestroy: onReceive(), Meet from DMS files, Request closeDMCWithOutRelease().");
			fragment.closeDMCWithoutRelease();
		} else {
			// Do Nothing!
			DebugLog.logInfo(TAG, "DLNAReceiverDestroy: onReceive(), FilePath didn't meet. Do nothing!");
		}
	}

}
