/*
 * Passes each call straight to the inherited ThemeUtils static method with the same role, so
 * callers using these short names get the library theme's behaviour unchanged: applying a theme,
 * looking one up, handling listeners and reading colours.
 */
package com.htc.lib1.cc.c;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.htc.lib1.cc.util.ThemeUtils;

/** {@link ThemeUtils} under the name the editor calls it by. */
public class d extends ThemeUtils {

    public static void a(ContextThemeWrapper context, int category) {
        applyTheme(context, category);
    }

    public static int a(Context context, int category) {
        return getThemeId(context, category);
    }

    public static void a(Context context, int type, ThemeUtils.OnThemeChangeListener listener) {
        registerThemeChangeListener(context, type, listener);
    }

    /**
     * The Context-taking three-argument form registers a listener, while this int-first
     * two-argument form removes it from the given type.
     */
    public static void a(int type, ThemeUtils.OnThemeChangeListener listener) {
        unregisterThemeChangeListener(type, listener);
    }

    public static void b(Context context, int category) {
        updateThemeState(context, category);
    }

    public static int c(Context context, int index) {
        return getThemeColor(context, index);
    }
}
