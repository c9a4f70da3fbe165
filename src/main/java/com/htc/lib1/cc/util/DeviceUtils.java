package com.htc.lib1.cc.util;

import android.content.res.Resources;

/** Device traits the controls lay themselves out by. */
public class DeviceUtils {

    /** A tablet has a smallest screen width of 600 dp or more. */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
