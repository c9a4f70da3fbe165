/*
 * Responds to both a data change and an invalidation by setting the fragment's adapter on its list
 * view again.
 */
package com.htc.lib1.cc.view.tabbar;

import android.database.DataSetObserver;

class TabReorderDataObserver extends DataSetObserver {

	final TabReorderFragment fragment;

	TabReorderDataObserver(TabReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		fragment.listView.setAdapter(fragment.adapter);
	}

	@Override
	public void onInvalidated() {
		fragment.listView.setAdapter(fragment.adapter);
	}
}
