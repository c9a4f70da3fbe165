/*
 * A CheckBox whose background is picked once, during construction, from a mode value. Every
 * constructor ends in handleBackgroundMode, which takes the mode passed to the constructor or, if
 * none was passed, reads it from the styled XML attributes. It then asks the context's
 * ButtonBackgroundManager to apply a background: the default one for -1, applyBackground with true
 * for 0, and with false for any other value.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.theme.button.ButtonBackgroundManager;

/**
 * This class is an extension of {@link CheckBox}. Unlike CheckBox, HtcCheckBox
 * can select its background.
 */
public class HtcCheckBox extends CheckBox {
    /**
     * backgroundMode = -1, undefined
     */
    private int backgroundMode = -1;

    public HtcCheckBox(Context context) {
        super(context);

        handleBackgroundMode(null);
    }

    public HtcCheckBox(Context context, int inBackgroundMode) {
        super(context);
        // Stored before handleBackgroundMode runs, so XML attributes are never consulted; passing
        // -1 here gives the default background because attrs is null.
        backgroundMode = inBackgroundMode;

        handleBackgroundMode(null);
    }

    public HtcCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        handleBackgroundMode(attrs);
    }

    public HtcCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handleBackgroundMode(attrs);
    }

    private void handleBackgroundMode(final AttributeSet attrs)
    {
        // Attributes are read only when no explicit mode was set; if the attribute is absent, the
        // mode stays -1.
        if (backgroundMode == -1) {
            if(attrs != null) {
                TypedArray a = null;
                a = getContext().obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcAnimationButtonMode);

                backgroundMode = a.getInt(CommonControlResources.styleable.HtcAnimationButtonMode_backgroundMode, -1);

                // The TypedArray goes back to the framework pool here and must not be touched
                // afterwards.
                a.recycle();
            }
        }

        // For example, mode 0 gives applyBackground(this, true), while 1 or -5 both take the last
        // branch and pass false.
        if(backgroundMode == -1)
        {
            ButtonBackgroundManager.getInstance(getContext()).applyDefaultBackground(this);
        }
        else if (backgroundMode == 0)
        {
            ButtonBackgroundManager.getInstance(getContext()).applyBackground(this, true);
        }
        else
        {
            ButtonBackgroundManager.getInstance(getContext()).applyBackground(this, false);
        }
    }

    public void setPartialSelection(boolean partial) {
    }

    public void setDrawOnce(boolean isShadedOff, Drawable[] cDrawableList) {
    }

    public void setDrawOnce(boolean isShadedOff, Drawable[] cDrawableList, boolean isShadedPressed, boolean isShadedDisabled) {
    }

    public void setButtonDrawableResources(int btnOff, int btnOn, int btnOffPressed, int btnOnPressed, int btnDisabled) {

    }

    public void setButtonDrawables(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setButtonDrawables(Drawable off, Drawable on, Drawable offPressed, Drawable onPressed, Drawable disabled) {
    }

    public void setButtonDrawables(Drawable off, Drawable on, Drawable offPressed, Drawable onPressed, Drawable disabled, boolean hasPressed) {
    }

}
