package com.htc.video.videowidget.videoDMC;

import android.content.DialogInterface;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ErrorDialogCancelListener implements DialogInterface.OnCancelListener{
	private static final String TAG = "DMCFgm";
	final DMCFgm fragment;

	ErrorDialogCancelListener(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// Cancelling, for example with the back key, behaves like OK: the DMC is closed
		// and its dialog reference cleared.
		DebugLog.logDebug(TAG, "showErrorDialog(), onCancel");
		fragment.closeDMC();
		fragment.mErrorDialog = null;
	}


}
