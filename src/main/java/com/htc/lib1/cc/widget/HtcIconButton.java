/*
 * Image button whose icon setters pass straight to the framework's image setters, so an icon is
 * shown and scaled exactly as the button's image.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that shows an icon.
 */
public class HtcIconButton extends ImageButton {

    public HtcIconButton(Context context) {
        super(context);
    }

    public HtcIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /**
     * setImageResource loads the id; whichever icon call, drawable or resource, comes last decides
     * what shows.
     */
    public void setIconResource(int resId) {
        setImageResource(resId);
    }
}
