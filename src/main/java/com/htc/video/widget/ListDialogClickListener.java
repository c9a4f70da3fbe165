/*
 * Handles a click in the list dialog for any index in which. It fires the cancel listener held in
 * the fragment class's static field, if one is set, then dismisses the dialog.
 */
package com.htc.video.widget;

import android.content.DialogInterface;

 class ListDialogClickListener implements DialogInterface.OnClickListener {
		final DialogManager.ListDialogFragment fragment;
		
		 ListDialogClickListener(DialogManager.ListDialogFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override 
		 public void onClick(DialogInterface dialog, int which) { 
			if (DialogManager.ListDialogFragment.cancelListener != null) {
				DialogManager.ListDialogFragment.cancelListener.onCancel();				
			}
			dialog.dismiss(); 
		}
	}
