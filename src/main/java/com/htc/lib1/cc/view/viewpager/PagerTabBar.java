/*
 * Tab bar that, after the base visibility update, hides itself when the fragment's pager adapter
 * holds at most one page, unless the fragment has fixed the bar's visibility.
 */
package com.htc.lib1.cc.view.viewpager;

import android.content.Context;
import android.view.View;

import com.htc.lib1.cc.view.tabbar.TabBar;

/**
 * Override in order to change visibility when count change
 */
class PagerTabBar extends TabBar {
	final HtcPagerFragment fragment;

	PagerTabBar(HtcPagerFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!fragment.tabBarVisibilityFixed) {
			PagerAdapterBase pagerAdapter = fragment.viewPager.getAdapter();
			// With no adapter set, the base class result is kept.
			if (pagerAdapter != null) {
				if (pagerAdapter.getCount() <= 1) {
					// With zero pages, a tab-fragment adapter decides by its tab count instead, so
					// two tabs and no pages keep the bar visible.
					if (pagerAdapter.getCount() == 0
							&& pagerAdapter instanceof HtcTabFragmentPagerAdapter) {
						HtcTabFragmentPagerAdapter fpa = (HtcTabFragmentPagerAdapter) pagerAdapter;
						setVisibility(fpa.getTabCount() <= 1 ? View.GONE : View.VISIBLE);
					} else {
						setVisibility(View.GONE);
					}
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
