package com.htc.lib1.cc.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Device traits the controls lay themselves out by. */
public class DeviceUtils {

    /** A tablet has a smallest screen width of 600 dp or more. */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A large screen is one of the large or extra-large size classes. */
    public static boolean isLargeScreen(Resources resources) {
        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
