/*
 * Reacts to the alert dialog's negative button by calling onNegativeClick on the callback that all
 * alert fragments share statically, when one is set.
 */
package com.htc.video.widget;

import android.content.DialogInterface;

class AlertNegativeListener implements DialogInterface.OnClickListener {

	final DialogManager.AlertDialogFragment fragment;

	AlertNegativeListener(DialogManager.AlertDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogManager.AlertDialogFragment.callback != null) {
			DialogManager.AlertDialogFragment.callback.onNegativeClick();
		}
		// The dialog closes whether or not a callback ran.
		dialog.dismiss();
	}
}
