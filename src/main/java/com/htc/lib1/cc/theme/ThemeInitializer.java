package com.htc.lib1.cc.theme;

import android.content.Context;

/** {@link com.htc.lib1.cc.util.ThemeInitializer} under this package's name. */
public class ThemeInitializer extends com.htc.lib1.cc.util.ThemeInitializer {

    public static void initContext(Context context) {
        initTheme(context);
    }
}
