/*
 * A radio button that sets its own background through BackgroundHelper when built, and that
 * ignores toggles while it is checked. Every constructor ends by calling initBackgroundMode. The
 * mode comes from the constructor argument if one is given, else from the HtcAnimationButtonMode
 * styled attribute, else it stays -1. A mode of -1 applies the helper's default background, and
 * any other mode tells the helper whether it equals 0.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.background.BackgroundHelper;

public class HtcRadioButton extends RadioButton {
    // -1 means no background mode was set
    private int backgroundMode = -1;

    public HtcRadioButton(Context context) {
        super(context);
        initBackgroundMode(null);
    }

    public HtcRadioButton(Context context, int backgroundMode) {
        super(context);
        // Stored before initBackgroundMode runs, so it decides which applyBackground overload is
        // called.
        this.backgroundMode = backgroundMode;
        initBackgroundMode(null);
    }

    public HtcRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackgroundMode(attrs);
    }

    public HtcRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackgroundMode(attrs);
    }

    // A checked radio button cannot be unchecked by toggling
    @Override
    public void toggle() {
        // Only an unchecked button flips, so a click can check it but never clear it; clearing
        // needs setChecked(false).
        if (!isChecked()) {
            super.toggle();
        }
    }

    public void setDrawOnce(boolean drawOnce, Drawable[] drawables) {
    }

    public void setDrawOnce(boolean drawOnce, Drawable[] drawables, boolean option1, boolean option2) {
    }

    public void setPartialSelection(boolean partialSelection) {
    }

    public void setButtonDrawables(Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable drawable4, Drawable drawable5) {
    }

    public void setButtonDrawables(Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable drawable4, Drawable drawable5, boolean option) {
    }

    public void setButtonDrawables(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setButtonDrawableResources(int resId1, int resId2, int resId3, int resId4, int resId5) {
    }

    private void initBackgroundMode(AttributeSet attrs) {
        // Attributes are read only when no mode was passed in and attributes exist; a missing
        // attribute keeps -1.
        if (this.backgroundMode == -1 && attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, CommonControlResources.Styleable.HtcAnimationButtonMode);
            this.backgroundMode = typedArray.getInt(CommonControlResources.Styleable.HtcAnimationButtonMode_backgroundMode, -1);
            // The TypedArray is released right after its single read.
            typedArray.recycle();
        }
        if (this.backgroundMode == -1) {
            BackgroundHelper.getInstance(getContext()).applyBackground(this);
        } else {
            // Mode 0 passes true; mode 1, or any other value except -1, passes false.
            BackgroundHelper.getInstance(getContext()).applyBackground(this, this.backgroundMode == 0);
        }
    }
}
