package com.htc.lib1.cc.widget;

import android.content.Context;
import android.widget.ImageButton;

/**
 * An image button for the action bar, drawn with the framework's action button style.
 */
public class ActionBarItemView extends ImageButton {

    public ActionBarItemView(Context context) {
        super(context, null, android.R.attr.actionButtonStyle);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }
}
