package com.htc.trimslow.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.htc.lib1.cc.c.d;

/**
 * HtcConfigurationHelp collects some frequently used functions from the HTC configuration library,
 * and helpers such as creating a themed context.
 */
public class HtcConfigurationHelp {

    private static int THEME_CATEGORY_BASE_MODE = 0;

    private static final String LOG_TAG = "Trim_n_Slow";

    public static ContextThemeWrapper createContextTheme(Context ctx) {
        // Uses category 0, the base mode, as the default.
        return createContextTheme(ctx, THEME_CATEGORY_BASE_MODE);
    }

    public static ContextThemeWrapper createContextTheme(Context ctx, int category) {
        ContextThemeWrapper contextTheme = null;
        // Returns null when ctx is null, so callers must check the result before using it. The log
        // line is the only sign of the failure.
        if (ctx == null) {
            Log.i(LOG_TAG, "create theme context fail.");
        } else {
            int hTCthemeID = getHtcThemeId(ctx, category);
            contextTheme = new ContextThemeWrapper(ctx, hTCthemeID);
            Log.i(LOG_TAG, "createContextTheme->hTCthemeID: " + hTCthemeID);
            // This call always passes the base category, even when a different category picked the
            // theme ID above.
            d.a(contextTheme, THEME_CATEGORY_BASE_MODE);
        }

        return contextTheme;
    }

    /**
     * Link HTC library function to get HTC theme ID
     */
    public static int getHtcThemeId(Context context, int category) {
        return d.a(context, category);
    }

    /**
     * Check whether the theme has changed.
     * 
     * @param context
     * @param category
     *            Theme category
     * @param currentThemeId
     *            Previous theme ID
     * @return true if the current theme ID differs from the previous one
     */
    public static boolean checkThemeChanged(Context context, int category, int currentThemeId) {
        boolean isThemeChanged = false;

        // Reads the ID again on every call. The caller keeps the earlier ID, so a stored 5 against
        // a current 7 returns true.
        int nowThemeId = getHtcThemeId(context, category);
        if (currentThemeId != nowThemeId) {
            isThemeChanged = true;
            Log.d(LOG_TAG, "checkThemeChanged: Theme is changed: " + currentThemeId + " to " + nowThemeId);
        }
        return isThemeChanged;
    }

    /**
     * Link HTC library function to get HTC multiply color
     */
    public static int getMultiplyColor(Context context) {
        return d.c(context, 8);
    }

    /**
     * Link HTC library function to get HTC overlay color
     */
    public static int getOverlayColor(Context context) {
        return d.c(context, 10);
    }

    /**
     * Link HTC library function to get HTC category color
     */
    public static int getCategoryColor(Context context) {
        return d.c(context, 6);
    }
}
