/*
 * Forwards each static call to the matching inherited ThemeUtils method and declares a listener
 * type that only renames OnThemeChangeListener. Applying or updating the theme records the current
 * night mode, and the one-argument call later reports a change only when the mode differs.
 */
package com.htc.lib1.cc.d;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.htc.lib1.cc.util.ThemeUtils;

/** {@link ThemeUtils} under the name the player calls it by. */
public class d extends ThemeUtils {

    /** The theme-change listener under this name. */
    public interface b extends ThemeUtils.OnThemeChangeListener {
    }

    public static void a(ContextThemeWrapper context, int category) {
        applyTheme(context, category);
    }

    public static void b(Context context, int category) {
        updateThemeState(context, category);
    }

    /**
     * Call this on a configuration change. Listeners hear nothing unless a night mode was recorded
     * earlier by an apply, update or register call and has since changed.
     */
    public static void a(Context context) {
        onConfigurationChanged(context);
    }

    public static void a(Context context, int type, ThemeUtils.OnThemeChangeListener listener) {
        registerThemeChangeListener(context, type, listener);
    }

    public static void a(int type, ThemeUtils.OnThemeChangeListener listener) {
        unregisterThemeChangeListener(type, listener);
    }

    public static int c(Context context, int index) {
        return getThemeColor(context, index);
    }
}
