/*
 * Sets up a compound button as a flag button. Both shorter constructors chain to the
 * three-argument one. That constructor sets inherited flags that mark the button as a flag button
 * with its own drawables, then loads the button drawables from attrs and the flag-button style.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.htc.lib1.cc.CommonControlResources;

public class HtcFlagButton extends HtcCompoundButton {

    public HtcFlagButton(Context context) {
        this(context, null);
    }

    public HtcFlagButton(Context context, AttributeSet attrs) {
        this(context, attrs, CommonControlResources.attr.htcFlagButtonStyle);
    }

    public HtcFlagButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useDefaultDrawables = false;
        isFlagButton = true;
        hasFlagDrawables = true;
        setButtonDrawables(context, attrs, defStyle);

    }

    @Override
    protected int getDefaultStyle() {
        return CommonControlResources.style.HtcCompoundButton_HtcFlagButton;
    }
}
