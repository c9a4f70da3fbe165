/*
 * Records the tapped row as the helper's selection and asks its adapter to rebind, so each row's
 * radio button is redrawn against the new selectedIndex.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements
		AdapterView.OnItemClickListener {
	final SubtitleListDialogHelper helper;
	
	ItemClickListener(SubtitleListDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int index,
			long id) {

		helper.selectedIndex = index;
		helper.adapter.notifyDataSetChanged();
	}
};
