/*
 * Handles the dialog being cancelled, for example by a touch outside it, by hiding the owning
 * SubtitleListDialogHelper.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.DialogInterface;

class CancelListener implements
		DialogInterface.OnCancelListener {
	
	final SubtitleListDialogHelper helper;
	
	CancelListener(SubtitleListDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		helper.hide();
	}

};
