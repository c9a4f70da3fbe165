/*
 * Sends one row's check box changes to the data source for the position fixed at construction, and
 * puts back the stored state when the source refuses the change.
 */
package com.htc.lib1.cc.view.tabbar;

import android.widget.CompoundButton;

class TabReorderCheckListener implements CompoundButton.OnCheckedChangeListener {

	final int position;

	final TabReorderAdapter adapter;

	TabReorderCheckListener(TabReorderAdapter adapter,int position)
	{
		this.adapter = adapter;
		this.position = position;

	}

	// Reverts the check box when the data source rejects the change.
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(!adapter.dataSource.setChecked(position,isChecked)){
			// With CompoundButton's behavior, this revert fires the listener once more; by then
			// the box already holds the stored value, so no further change follows.
			buttonView.setChecked(adapter.dataSource.isChecked(position));
		}
	}
}
