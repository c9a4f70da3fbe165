/*
 * Plain ImageButton with the three framework constructors; setIconDrawable is only another name
 * for setImageDrawable.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button of the library.
 */
public class HtcImageButton extends ImageButton {

    public HtcImageButton(Context context) {
        super(context);
    }

    public HtcImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces whatever image the button showed, whether set in XML or by an earlier call.
     */
    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
