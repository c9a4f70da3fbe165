/*
 * Defers one call into TabBar until its tab container is next about to draw, passing the model's
 * current index and 0, so the call sees the laid-out views.
 */
package com.htc.lib1.cc.view.tabbar;

import android.view.ViewTreeObserver;

class TabBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final TabBar.LayoutHelper host;

    TabBarPreDrawListener(TabBar.LayoutHelper host)
    {
        this.host=host;
    }

    // One-shot: runs once on the next draw, then unregisters itself.
    @Override
    public boolean onPreDraw() {
        TabBar.access$1800(host.tabBar, host.tabBar.tabModel.getCurrentIndex(), 0);
        host.tabBar.tabContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels the current drawing pass.
        return false;
    }

}
