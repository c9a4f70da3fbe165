/*
 * Progress bar that defaults to the theme's horizontal style: the shorter constructors chain down
 * with progressBarStyleHorizontal as the default style attribute.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar.
 */
public class HtcProgressBar extends ProgressBar {

    public HtcProgressBar(Context context) {
        this(context, null);
    }

    public HtcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * A defStyle passed by the caller replaces the horizontal default.
     */
    public HtcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
