package com.htc.lib1.cc.widget;

import android.view.ContextThemeWrapper;

/** {@link BubblePopupWindow} under the name the player uses. */
public class cb extends BubblePopupWindow {

    public cb(ContextThemeWrapper contextThemeWrapper) {
        super(contextThemeWrapper);
    }
}
