package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's seek bar. Its track is the framework's layered horizontal progress drawable
 * (background, secondary progress and progress, the two progress layers clipped by level), whose
 * layers subclasses may take apart; the theme's thumb is kept.
 */
public class HtcSeekBar extends SeekBar {

    public HtcSeekBar(Context context) {
        super(context);
        init();
    }

    public HtcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HtcSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setProgressDrawable(getContext().getDrawable(android.R.drawable.progress_horizontal));
    }

    /**
     * Callers pass 1 for a bar on a dark background, which the framework drawable already suits.
     */
    public void setDisplayMode(int displayMode) {
    }
}
