package com.htc.lib1.cc.widget;

import com.htc.lib1.cc.CommonControlResources;

/** Background modes of the controls: 0 on a light background, 1 on a dark one. */
public class BackgroundModeUtil {

    /** The mode of a backgroundMode attribute value; anything but 1 is the light mode. */
    public static int fromAttrValue(int value) {
        return value == 1 ? 1 : 0;
    }

    /** The text appearance that reads on the mode's background. */
    public static int getTextAppearanceRes(int mode) {
        return mode == 1 ? CommonControlResources.style.input_dark_m : CommonControlResources.style.input_default_m;
    }
}
