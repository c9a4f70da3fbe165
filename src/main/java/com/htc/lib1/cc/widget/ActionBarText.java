/*
 * Stacks two text views vertically, centred in the available height. The secondary line stays gone
 * until its visibility is set, so setting its text alone does not show it.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The action bar title: a primary line and, below it, a secondary line that starts hidden.
 */
public class ActionBarText extends LinearLayout {
    private final ActionBarTextView mPrimary;
    private final ActionBarTextView mSecondary;

    public ActionBarText(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPrimary = new ActionBarTextView(context);
        // The two lines are given different type values; the text view's own code decides what
        // each value does.
        mPrimary.setType(0x10000000);
        addView(mPrimary, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSecondary = new ActionBarTextView(context);
        mSecondary.setType(0x20000000);
        mSecondary.setVisibility(View.GONE);
        addView(mSecondary, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPrimaryText(int resId) {
        mPrimary.setText(resId);
    }

    public void setPrimaryText(CharSequence text) {
        mPrimary.setText(text);
    }

    public void setSecondaryText(int resId) {
        mSecondary.setText(resId);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondary.setText(text);
    }

    public void setPrimaryVisibility(int visibility) {
        mPrimary.setVisibility(visibility);
    }

    /**
     * Pass View.VISIBLE after setting the secondary text to show it. GONE takes away its height,
     * so the primary line is centred on its own.
     */
    public void setSecondaryVisibility(int visibility) {
        mSecondary.setVisibility(visibility);
    }
}
