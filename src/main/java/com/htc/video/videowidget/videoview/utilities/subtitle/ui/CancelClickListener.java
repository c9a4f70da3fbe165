/*
 * Button click listener that ignores the dialog and button id and simply hides the owning
 * SubtitleListDialogHelper.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.DialogInterface;

class CancelClickListener implements
		DialogInterface.OnClickListener {
	final SubtitleListDialogHelper helper;

	CancelClickListener(SubtitleListDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		helper.hide();
	}
};
