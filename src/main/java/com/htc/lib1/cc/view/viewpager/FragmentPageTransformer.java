package com.htc.lib1.cc.view.viewpager;

import android.view.View;

/**
 * Page transformer that leaves the pages unchanged.
 */
class FragmentPageTransformer implements HtcViewPager.PageTransformer {

	final HtcPagerFragment fragment;

	FragmentPageTransformer(HtcPagerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * position is ignored, so every page stays where layout put it.
	 */
	@Override
	public void transformPage(View page, float position) {
		// empty method intentionally
	}
}
