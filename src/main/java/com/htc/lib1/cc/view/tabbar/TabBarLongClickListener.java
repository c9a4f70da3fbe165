/*
 * Forwards a long press on the tab bar to the TabBar's own long-click listener, handing over the
 * TabBar rather than the pressed view, and returns false when no listener is set.
 */
package com.htc.lib1.cc.view.tabbar;

import android.view.View;

class TabBarLongClickListener implements View.OnLongClickListener {

    final TabBar tabBar;

	TabBarLongClickListener(TabBar tabbar)
	{
	    this.tabBar = tabbar;
	}

    @Override
    public boolean onLongClick(final View view) {
        if (this.tabBar.onLongClickListener != null) {
            return this.tabBar.onLongClickListener.onLongClick(tabBar);
        }
        return false;
    }

}
