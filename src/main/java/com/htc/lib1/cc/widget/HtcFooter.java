package com.htc.lib1.cc.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A footer bar: its buttons side by side.
 */
public class HtcFooter extends LinearLayout {

    public HtcFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** The height of a footer row in pixels; every display mode uses the same height. */
    public int b(int displayMode) {
        return getResources().getDimensionPixelSize(com.htc.lib1.cc.R.dimen.htc_footer_height);
    }
}
