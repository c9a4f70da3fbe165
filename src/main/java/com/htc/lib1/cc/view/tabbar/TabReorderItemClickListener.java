/*
 * Makes a tap anywhere on a reorder row act like a tap on that row's check box; performClick
 * toggles the box, so its checked-change listener runs.
 */
package com.htc.lib1.cc.view.tabbar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItem;

class TabReorderItemClickListener implements AdapterView.OnItemClickListener {


	final TabReorderFragment fragment;

	TabReorderItemClickListener(TabReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These casts depend on the row tree built by TabReorderAdapter, with the check box as the
		// first child of the row's first child; a different tree throws ClassCastException.
		HtcListItem htcListItem = (HtcListItem) view;
		RelativeLayout checkContainer = (RelativeLayout) htcListItem.getChildAt(0);
		HtcCheckBox checkBox = (HtcCheckBox) checkContainer.getChildAt(0);
		// Rows whose box the data source marks disabled cannot be toggled this way.
		if(checkBox.isEnabled())
		{
			checkBox.performClick();
		}
	}
}
