/*
 * Wraps the reorder data source of the pager fragment's adapter and forwards every call to it,
 * while tracking where the pager's current page moves during a tab reorder. The constructor maps
 * the pager's current item to a data-source index by counting pinned items. onPageMoved shifts
 * that index after each move, and onReorderDone maps it back to a pinned rank and sets the pager
 * there.
 */
package com.htc.lib1.cc.view.viewpager;

import android.database.DataSetObserver;
import android.util.Log;

import com.htc.lib1.cc.view.tabbar.TabReorderDataSource;
import com.htc.lib1.cc.view.tabbar.TabReorderFragment;

class ReorderTracker implements TabReorderFragment.DataSource {
	final HtcPagerFragment fragment;

	private TabReorderFragment.DataSource delegate;
	private int currentPosition;

	ReorderTracker(HtcPagerFragment fragment) {
		this.fragment = fragment;
		delegate = ((TabReorderDataSource) fragment.getPagerAdapter()).getDataSource();

		// The current item counts only pinned entries, so the loop finds the pinned item with that
		// rank; for example, pinned flags [T,F,T] and current item 1 give currentPosition 2. If
		// nothing matches, currentPosition stays 0.
		int index = fragment.getViewPager().getCurrentItem();
		for (int i = 0, c = getCount(), count = 0; i < c; i++) {
			if (isItemPinned(i)) {
				if (index == count++) {
					currentPosition = i;
					break;
				}
			}
		}

		Log.d("PagerFragment", "Before reorder: [" + currentPosition
				+ "]");
	}

	@Override
	public CharSequence getPageTitle(int index) {
		return delegate.getPageTitle(index);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		delegate.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		delegate.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public boolean isReorderEnabled() {
		return delegate.isReorderEnabled();
	}

	@Override
	public boolean isReorderLocked() {
		return delegate.isReorderLocked();
	}

	@Override
	public boolean isItemPinned(int index) {
		return delegate.isItemPinned(index);
	}

	@Override
	public boolean isItemFixed(int index) {
		return delegate.isItemFixed(index);
	}

	@Override
	public boolean isItemMovable(int index, boolean expand) {
		return delegate.isItemMovable(index, expand);
	}

	@Override
	public void onPageMoved(int from, int to) {
		delegate.onPageMoved(from, to);
		Log.d("PagerFragment", "[" + currentPosition + "] " + from
				+ "->" + to);

		// A move that stays on one side of the tracked index leaves it alone. A page taken from
		// above and dropped at or below it lowers the index by one, the reverse raises it, and
		// moving the tracked page itself follows it. For example, tracked 3 and a move 1->4 give
		// 2.
		if (from < currentPosition && to < currentPosition) {
			// no effect
		} else if (from < currentPosition && to >= currentPosition) {
			currentPosition--;
			Log.d("PagerFragment", "-- " + currentPosition);
		} else if (from > currentPosition && to > currentPosition) {
			// no effect
		} else if (from > currentPosition && to <= currentPosition) {
			currentPosition++;
			Log.d("PagerFragment", "++ " + currentPosition);
		} else if (from == currentPosition) {
			currentPosition = to;
			Log.d("PagerFragment", "= " + currentPosition);
		}
	}

	@Override
	public int getOriginalIndex(int index) {
		return delegate.getOriginalIndex(index);
	}

	@Override
	public void onReorderDone(boolean success) {
		if (success) {
			// Starting at -1 turns the count into the tracked item's rank among pinned items, the
			// inverse of the constructor's mapping: [T,F,T] with currentPosition 2 gives 1.
			int pinned = -1;
			for (int i = 0; i <= currentPosition; i++) {
				if (isItemPinned(i)) {
					pinned++;
				}
			}
			Log.d("PagerFragment", "After reorder: [" + currentPosition
					+ "]");
			fragment.getViewPager().setCurrentItem(pinned);
		}
		// The delegate is told after the pager update, whether the reorder succeeded or not.
		delegate.onReorderDone(success);
	}

}
