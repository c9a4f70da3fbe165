/*
 * Abstract tab adapter whose page lifecycle hooks (start and finish update, instantiate, destroy,
 * set primary item, restore state) do nothing, with fixed defaults for the rest: no item object,
 * no saved state, item position -1 and page width 1. Subclasses must supply isViewFromObject and
 * getCount. Observers are kept in a private DataSetObservable, and getPageTitle clears the
 * package-visible dirty flag.
 */
package com.htc.lib1.cc.view.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.tabbar.TabBar;

public abstract class PagerAdapterBase implements TabBar.TabAdapter {

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return null;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public void notifyDataSetChanged() {
    }

    public float getPageWidth(int position) {
        return 1.f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only this default title clears the flag, so an override that does not call super leaves
        // dirty as it was.
        dirty = false;
        return null;
    }
    
    @Override
    public abstract int getCount();

	/**
	 * Registration and unregistration both go through this one observable, so the two calls must
	 * pass the same observer instance.
	 */
	private DataSetObservable observable = new DataSetObservable();

	// Flag for list control, make sure to set it in getPageTitle() method
	boolean dirty = false;

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

}
