package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Extends the activity's action bar with an {@link ActionBarContainer} set as its custom view.
 */
public class k {
    private final Window mWindow;
    private final ActionBar mActionBar;
    private ActionBarContainer mContainer;

    public k(Window window, ActionBar actionBar) {
        mWindow = window;
        mActionBar = actionBar;
    }

    /**
     * The container, created and installed as the action bar's custom view on the first call.
     */
    public ActionBarContainer a() {
        if (mContainer == null) {
            mContainer = new ActionBarContainer(mActionBar != null ? mActionBar.getThemedContext() : mWindow.getContext());
            if (mActionBar != null) {
                mActionBar.setCustomView(mContainer, new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
        return mContainer;
    }

    /**
     * Callers pass true in landscape (with b(false)) and false in portrait (with b(true)): the
     * bar's layout for a navigation bar at the side or at the bottom. The stock action bar lies
     * inside the app window and needs no change for either.
     */
    public void a(boolean navigationBarAtSide) {
    }

    /** See {@link #a(boolean)}. */
    public void b(boolean navigationBarAtBottom) {
    }
}
