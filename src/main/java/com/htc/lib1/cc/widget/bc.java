package com.htc.lib1.cc.widget;

import android.content.Context;

/**
 * {@link CommonAlertDialog} under the short name the editor uses; {@link bd} builds it.
 */
public class bc extends CommonAlertDialog {

    public bc(Context context) {
        super(context);
    }
}
