/*
 * Static helpers that resolve theme colors, resource IDs, drawables and pixel dimensions, either
 * from this app's resources or from another package's or the system's. Each lookup catches any
 * exception, logs it, and returns 0 or null, so callers must treat those values as "not found". A
 * null context takes the same path, because the resulting NullPointerException is caught too.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.htc.video.AppResources;

public class UIHelper {
    private static String TAG;

    static {
        TAG = "UIHelper";
    }

    /**
     * A null context returns 0 without calling the library lookup.
     */
    public static int getCategoryColor(Context context) {
        if (context == null) {
            return 0;
        }
        return com.htc.lib1.cc.d.d.c(context, AppResources.styleable.ThemeColor_category_color);
    }

    /**
     * getIdentifier returns 0 when the name is not found; a missing package throws and is caught,
     * so it also gives 0.
     */
    public static int getResourceId(Context context, String packageName, String resType, String resName) {
        int id = 0;
        try {
            id = context.getPackageManager().getResourcesForApplication(packageName).getIdentifier(resName, resType, packageName);
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        DebugLog.logDebug(TAG, "getResourceId (" + packageName + ".R." + resType + "." + resName + ")= " + id);
        return id;
    }

    public static int getResourceIdLocal(Context context, String packageName, String resType, String resName) {
        int id = 0;
        try {
            // The lookup always uses this app's own fixed package name; the packageName argument
            // appears only in the log.
            id = context.getResources().getIdentifier(resName, resType, "com.htc.video");
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        DebugLog.logDebug(TAG, "getResourceIdLocal (" + packageName + ".R." + resType + "." + resName + ")= " + id);
        return id;
    }

    /**
     * Tries this app's resources first, and only on a null result loads the same name from
     * packageName's resources.
     */
    public static Drawable getResourceDrawable(Context context, String packageName, String resType, String resName) {
        Drawable drawable = getResourceDrawableLocal(context, packageName, resType, resName);
        if (drawable == null) {
            int id = 0;
            try {
                Resources applicationResources = context.getPackageManager().getResourcesForApplication(packageName);
                id = applicationResources.getIdentifier(resName, resType, packageName);
                drawable = applicationResources.getDrawable(id);
            } catch (Exception e) {
                DebugLog.logDebug(TAG, "getResourceDrawable failed (" + packageName + ".R." + resType + "." + resName + "), ID =" + id);
            }
        }
        return drawable;
    }

    public static Drawable getResourceDrawableLocal(Context context, String packageName, String resType, String resName) {
        int id = 0;
        Drawable drawable = null;
        try {
            Resources r = context.getResources();
            id = r.getIdentifier(resName, resType, "com.htc.video");
            // A name that is not found gives ID 0, so getDrawable throws and the method returns
            // null.
            drawable = r.getDrawable(id);
        } catch (Exception e) {
            DebugLog.logDebug(TAG, "getResourceDrawableLocal failed (" + packageName + ".R." + resType + "." + resName + "), ID =" + id);
        }
        return drawable;
    }

    public static int getDimenPixelSize(Context context, int resId) {
        int dimenPixel = 0;
        try {
            dimenPixel = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        DebugLog.logDebug(TAG, "getShadowRadius = " + dimenPixel);
        return dimenPixel;
    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        if (context == null) {
            DebugLog.logWarning(TAG, "getActionBarHeight(), context is Null. Return ActionBar Height = " + actionBarHeight + ".");
        } else {
            try {
                // The ID comes from the system resources under an internal package name but is
                // resolved through the context's resources. An unknown name gives ID 0, which
                // throws and leaves the height at 0.
                actionBarHeight = context.getResources().getDimensionPixelSize(Resources.getSystem().getIdentifier("ab_height", "dimen", "com.htc.internal"));
            } catch (Exception e) {
                DebugLog.logWarningWithStack(TAG, e);
            }
            DebugLog.logDebug(TAG, "getActionBarHeight = " + actionBarHeight);
        }
        return actionBarHeight;
    }

    /**
     * There is no null check; a null context fails inside the try and yields 0, as does a missing
     * system dimension.
     */
    public static int getSubtitleShadowRadius(Context context) {
        int shadowRadius = 0;
        try {
            shadowRadius = context.getResources().getDimensionPixelSize(Resources.getSystem().getIdentifier("subtitle_shadow_radius", "dimen", "com.android.internal"));
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        DebugLog.logDebug(TAG, "getShadowRadius = " + shadowRadius);
        return shadowRadius;
    }

    public static int getSubtitleShadowOffset(Context context) {
        int shadowOffset = 0;
        try {
            // Uses the same lookup as getSubtitleShadowRadius and falls back to 0 in the same
            // cases.
            shadowOffset = context.getResources().getDimensionPixelSize(Resources.getSystem().getIdentifier("subtitle_shadow_offset", "dimen", "com.android.internal"));
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        DebugLog.logDebug(TAG, "getShadowOffset = " + shadowOffset);
        return shadowOffset;
    }
}
