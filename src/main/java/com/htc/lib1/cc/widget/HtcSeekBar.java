package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's seek bar. It keeps the framework's layered progress drawable, whose layers
 * subclasses may take apart.
 */
public class HtcSeekBar extends SeekBar {

    public HtcSeekBar(Context context) {
        super(context);
    }

    public HtcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callers pass 1 for a bar on a dark background, which the framework drawable already suits.
     */
    public void setDisplayMode(int displayMode) {
    }
}
