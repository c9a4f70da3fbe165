package com.htc.lib1.cc.util;

import android.app.Activity;

/** What the library's screens do on their activity's behalf. */
public class ActivityUtils {

    /** Passes a configuration change on to the theme, which tells its listeners if the look changed. */
    public static void handleConfigurationChange(Activity activity) {
        ThemeUtils.onConfigurationChanged(activity);
    }
}
