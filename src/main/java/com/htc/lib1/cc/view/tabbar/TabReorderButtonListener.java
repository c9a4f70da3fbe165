/*
 * Maps the reorder dialog's two buttons to fragment.dismiss. button1 passes false and button2
 * passes true as the first argument, both with true as the second, and any other id is ignored.
 */
package com.htc.lib1.cc.view.tabbar;

import android.view.View;

class TabReorderButtonListener implements View.OnClickListener {

	final TabReorderFragment fragment;

	TabReorderButtonListener(TabReorderFragment fragment)
	{
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		if (android.R.id.button1 == v.getId()) {
			fragment.dismiss(false, true);
		} else if (android.R.id.button2 == v.getId()) {
			fragment.dismiss(true, true);
		}

	}

}
