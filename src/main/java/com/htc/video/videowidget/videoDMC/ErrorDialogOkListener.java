/*
 * Handles the error dialog's button. It closes the DMC on the fragment, then clears mErrorDialog
 * so the fragment no longer holds the closed dialog.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.DialogInterface;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ErrorDialogOkListener implements DialogInterface.OnClickListener{
	private static final String TAG = "DMCFgm";
	final DMCFgm fragment;

	ErrorDialogOkListener(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		DebugLog.logDebug(TAG, "showErrorDialog(), onClick");
		fragment.closeDMC();
		fragment.mErrorDialog = null;
	}

}
