/*
 * Plain ListView with only the one- and two-argument constructors; inflation uses the theme's
 * default list style.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The library's list view.
 */
public class HtcListView extends ListView {

    public HtcListView(Context context) {
        super(context);
    }

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
