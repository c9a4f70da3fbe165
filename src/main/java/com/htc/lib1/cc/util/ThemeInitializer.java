package com.htc.lib1.cc.util;

import android.content.Context;

import com.htc.lib1.cc.CommonControlResources;

/**
 * Makes sure a control's context carries the library's theme attributes before the control reads
 * them; attributes the theme already sets are kept.
 */
public class ThemeInitializer {

    public static void initTheme(Context context) {
        context.getTheme().applyStyle(CommonControlResources.style.ThemeColorDefault, false);
    }

    /** The category colours are part of the same overlay. */
    public static void initThemeOverlay(Context context) {
        initTheme(context);
    }

    /** The library adds nothing to the configuration on a plain device: the font scale is the system's. */
    public static void initConfiguration(Context context) {
    }
}
