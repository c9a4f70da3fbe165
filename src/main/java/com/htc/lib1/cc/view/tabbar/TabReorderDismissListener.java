package com.htc.lib1.cc.view.tabbar;

import android.widget.PopupWindow;

/**
 * Whenever the popup window closes, tells the fragment to dismiss with false and true, the same
 * call that button1 makes.
 */
class TabReorderDismissListener implements PopupWindow.OnDismissListener {

	final TabReorderFragment fragment;
	TabReorderDismissListener(TabReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.dismiss(false, true);
	}

}
