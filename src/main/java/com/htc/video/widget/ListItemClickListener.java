/*
 * Passes the clicked row's position, without the view or id, to the item listener stored
 * statically on the list dialog fragment class.
 */
package com.htc.video.widget;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final DialogManager.ListDialogFragment fragment;

	ListItemClickListener(DialogManager.ListDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is called without a null check, so it must be set before any row is
		// clicked.
		DialogManager.ListDialogFragment.itemClickListener.onItemSelected(position);
	}
}
