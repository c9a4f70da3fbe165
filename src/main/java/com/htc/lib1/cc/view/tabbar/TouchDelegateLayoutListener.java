/*
 * Attached to each reorder row, it rebuilds the row's TouchDelegate after layout so taps near the
 * row's left edge reach the check box.
 */
package com.htc.lib1.cc.view.tabbar;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItem;

class TouchDelegateLayoutListener implements View.OnLayoutChangeListener {

	final TabReorderAdapter adapter;

	TouchDelegateLayoutListener(TabReorderAdapter adapter)
	{
		this.adapter=adapter;
	}

	// When the item's height changes, widens the check box's touch area to a square as tall as the item.
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Same-height layouts are skipped so that a new delegate is not made on every pass. The
		// first layout counts, because the old height is then 0.
		if (bottom - top != oldBottom - oldTop) {
			if (v instanceof HtcListItem) {
				ViewGroup htcListItem = (ViewGroup) v;
				// Each cast is checked first, so a view without the expected row structure is left
				// untouched instead of throwing.
				if (htcListItem.getChildCount() > 0
						&& htcListItem.getChildAt(0) instanceof RelativeLayout) {


					ViewGroup relativeLayout = (ViewGroup) htcListItem.getChildAt(0);
					if (relativeLayout.getChildCount() >0 && relativeLayout.getChildAt(0) instanceof HtcCheckBox)
					{
						// For example, a row 96 px tall gets Rect(0, 0, 96, 96), a 96 by 96 square
						// at the row's top left in row coordinates. Taps inside it go to the check
						// box, which is aligned to the parent's left.
						v.setTouchDelegate(new TouchDelegate(new Rect(0,0, bottom - top,bottom - top),relativeLayout.getChildAt(0)));
					}
				}
			}
		}
	}

}
