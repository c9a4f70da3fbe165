/*
 * Reads device customization flags by key through three lookup objects created on first use,
 * caches results in a static map, and derives region, SKU, chipset and feature checks from them.
 * getCustomFlag is the single path. It returns a cached Boolean if one is present; otherwise it
 * creates any missing lookup object, reads the key mapped to the requested AccType and falls back
 * to the caller's default. The thin getters wrap it with a Boolean or Integer default.
 * Media-output presence and the two Sense version strings are looked up separately, and only the
 * media-output answer is cached.
 */
package com.htc.video.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.htc.lib0.a.a;
import com.htc.lib0.a.b;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.HashMap;

public class Constants {
    /**
     * Only Boolean values are served from this cache. Integer flags such as SKU_ID, REGION and
     * CHIPSET are stored here but read again on each call.
     */
    private static HashMap<AccType, Object> customFlags;
    public static final boolean disableTv;
    /**
     * Null means not yet determined. It is set only once a non-null context has been used for the
     * package scan.
     */
    private static Boolean mediaOutputExisted;
    public static boolean supportWimax;
    private static a accFactory;
    private static b htcVideoWidgetPrefs;
    private static b settingsPrefs;
    private static b albumPrefs;

    /**
     * Only Boolean and Integer defaults trigger a read. Any other type, a null lookup object or
     * key, or an exception returns the default unchanged.
     */
    private static <T> T readCustomValue(b prefs, String key, T defaultValue) {
        if (prefs != null && key != null) {
            try {
                if (defaultValue instanceof Boolean) {
                    defaultValue = (T) Boolean.valueOf(prefs.a(key, ((Boolean) defaultValue).booleanValue()));
                } else if (defaultValue instanceof Integer) {
                    defaultValue = (T) Integer.valueOf(prefs.a(key, ((Integer) defaultValue).intValue()));
                }
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * The type of the default selects the read: a Boolean default reads a boolean, and an Integer
     * default reads an int. Values are read only when the first two lookup objects exist. The
     * album object may still be null, in which case PLAYLIST_MODE keeps the caller's default, for
     * example true from isPlaylistModeEnabled.
     */
    public static <T> T getCustomFlag(AccType type, T defaultValue) {
        // Creating the map skips the cache check, since a new map is empty.
        if (customFlags == null) {
            customFlags = new HashMap<>();
        } else if (customFlags.containsKey(type)) {
            Object value = customFlags.get(type);
            if (value instanceof Boolean) {
                return (T) value;
            }
        }
        if (htcVideoWidgetPrefs == null) {
            if (accFactory == null) {
                accFactory = new a();
            }
            if (accFactory != null) {
                htcVideoWidgetPrefs = accFactory.a("HtcVideoWidget", 1, true);
            }
        }
        if (settingsPrefs == null) {
            if (accFactory == null) {
                accFactory = new a();
            }
            if (accFactory != null) {
                settingsPrefs = accFactory.a("Settings", 1, true);
            }
        }
        if (albumPrefs == null) {
            if (accFactory == null) {
                accFactory = new a();
            }
            if (accFactory != null) {
                albumPrefs = accFactory.a("HTCAlbum", 1, true);
            }
        }
        // When either of these two is missing, nothing is read or cached and the default is
        // returned as given.
        if (!(htcVideoWidgetPrefs == null || settingsPrefs == null)) {
            switch (type) {
                case HTCVIDEOWIDGET_DISABLE_TV:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "htcvideowidget_disable_tv", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case SUPPORT_DLNA:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "support_dlna", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case SUPPORT_WIMAX:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "support_wimax", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case SKU_ID:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "sku_id", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case REGION:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "region", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case CMCC_LAB:
                    defaultValue = readCustomValue(settingsPrefs, "default_always_scan_wifi_settings", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case CHIPSET:
                    defaultValue = readCustomValue(settingsPrefs, "chipset", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case EXIST_AFTER_SHARE:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "disable_background_saving", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case NEED_RECEIVE_SMS_PERMISSION:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "need_receive_sms_permission", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case NEED_READ_PHONE_STATE_PERMISSION:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "need_read_phone_state_permission", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case PLAYLIST_MODE:
                    defaultValue = readCustomValue(albumPrefs, "support_playlist_mode", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
                case SHOW_LOADING_ON_BUFFERING:
                    defaultValue = readCustomValue(htcVideoWidgetPrefs, "show_loading_on_buffering", defaultValue);
                    customFlags.put(type, defaultValue);
                    break;
            }
            DebugLog.logDebug("HtcVideoPlayer_Constants", new StringBuilder().append("[checkCustomFlag] ").append(type).append(" = ").append(defaultValue).toString());
        }
        return defaultValue;
    }

    public static boolean isChina() {
        // A region value of 3 is the only one that yields true. A missing flag reads as 0 and
        // yields false.
        boolean result = true;
        int region = getIntFlag(AccType.REGION);
        DebugLog.logInfo("HtcVideoPlayer_Constants", "[isChina] region: " + region);
        if (region == 3) {
            DebugLog.logInfo("HtcVideoPlayer_Constants", "[isChina] is True");
        } else {
            DebugLog.logInfo("HtcVideoPlayer_Constants", "[isChina] is False");
            result = false;
        }
        return result;
    }

    public static boolean isMediaOutputInstalled(Context context) {
        // With a null context and no cached answer, this returns true without caching it, so a
        // later call that has a context still scans.
        boolean result = true;
        if (mediaOutputExisted != null) {
            result = mediaOutputExisted.booleanValue();
            DebugLog.logDebug("HtcVideoPlayer_Constants", "[isMediaOutputExisted], Get existed result");
        } else if (context == null) {
            DebugLog.logWarning("HtcVideoPlayer_Constants", "[isMediaOutputExisted], Context is NULL!");
        } else {
            DebugLog.logDebug("HtcVideoPlayer_Constants", "isMediaOutputExisted(), Query MediaOutput from PackageManager");
            // Cached as false before the scan, so an answer is stored whatever the loop finds. A
            // match flips both the result and the cache to true.
            mediaOutputExisted = Boolean.valueOf(false);
            result = false;
            for (ApplicationInfo appInfo : context.getPackageManager().getInstalledApplications(0)) {
                if (appInfo.packageName.equals("com.htc.wifidisplay")) {
                    result = true;
                    mediaOutputExisted = Boolean.valueOf(true);
                }
            }
        }
        DebugLog.logInfo("HtcVideoPlayer_Constants", new StringBuilder().append("[isMediaOutputExisted] = ").append(result).toString());
        return result;
    }

    public static boolean getBooleanFlag(AccType type) {
        // Uses false as the default, so an unset or unreadable flag reads as false.
        return ((Boolean) getCustomFlag(type, Boolean.valueOf(false))).booleanValue();
    }

    public static int getIntFlag(AccType type) {
        // Uses 0 as the default. The region, SKU and chipset checks compare against non-zero
        // values, so a 0 never matches them.
        return ((Integer) getCustomFlag(type, Integer.valueOf(0))).intValue();
    }

    public static boolean isSku26() {
        return getIntFlag(AccType.SKU_ID) == 26;
    }

    public static boolean isSku46To50() {
        int sku = getIntFlag(AccType.SKU_ID);
        // True for the five SKU ids 46 through 50 inclusive.
        return sku == 46 || sku == 47 || sku == 48 || sku == 49 || sku == 50;
    }

    public static boolean needsReadPhoneStatePermission() {
        return ((Boolean) getCustomFlag(AccType.NEED_READ_PHONE_STATE_PERMISSION, Boolean.valueOf(false))).booleanValue();
    }

    public static boolean supportsDlna() {
        return ((Boolean) getCustomFlag(AccType.SUPPORT_DLNA, Boolean.valueOf(false))).booleanValue();
    }

    public static boolean isLegacyNonNorthAmerica() {
        // True only on API level 19 or lower when the region is not 1.
        return Build.VERSION.SDK_INT <= 19 && !isNorthAmerica();
    }

    public static boolean isNorthAmerica() {
        boolean z = true;
        int region = getIntFlag(AccType.REGION);
        DebugLog.logInfo("HtcVideoPlayer_Constants", new StringBuilder().append("[isNorthAmerica] region: ").append(region).toString());
        if (region == 1) {
            DebugLog.logInfo("HtcVideoPlayer_Constants", "[isNorthAmerica] is True");
        } else {
            DebugLog.logInfo("HtcVideoPlayer_Constants", "[isNorthAmerica] is False");
            z = false;
        }
        return z;
    }

    public static boolean isCmccLab() {
        boolean isCMCCLab = getBooleanFlag(AccType.CMCC_LAB);
        DebugLog.logDebug("HtcVideoPlayer_Constants", "[isCMCCLab] is " + isCMCCLab);
        return isCMCCLab;
    }

    public static boolean isDisableShare() {
        boolean isDisableShare = getBooleanFlag(AccType.EXIST_AFTER_SHARE);
        DebugLog.logDebug("HtcVideoPlayer_Constants", "[isDisableShare] is " + isDisableShare);
        return isDisableShare;
    }

    /**
     * Next and previous within the album folder; on unless the album customization turns it off.
     */
    public static boolean isPlaylistModeEnabled() {
        return ((Boolean) getCustomFlag(AccType.PLAYLIST_MODE, Boolean.valueOf(true))).booleanValue();
    }

    public static boolean isShowLoadingOnBuffering() {
        return getBooleanFlag(AccType.SHOW_LOADING_ON_BUFFERING);
    }

    public static boolean isChipset() {
        // Any chipset value other than 1, including the default 0, yields false.
        return getIntFlag(AccType.CHIPSET) == 1;
    }

    /**
     * Returns -1 when no version string is found. A string that does not parse as a float makes
     * Float.valueOf throw NumberFormatException to the caller.
     */
    public static float getSenseVersionNumber() {
        float versionNumber = -1.0F;
        String tmpStr = getSenseVersion();
        if (tmpStr != null) {
            versionNumber = Float.valueOf(tmpStr).floatValue();
        }
        return versionNumber;
    }

    /**
     * Builds a new lookup object on every call instead of using a cached one, and passes false as
     * the third argument where getCustomFlag passes true. Returns null when the object is null or
     * when any step throws.
     */
    public static String getSenseVersion() {
        try {
            a accFactory = new a();
            if (accFactory != null) {
                b systemPrefs = accFactory.a("System", 1, false);
                if (systemPrefs != null) {
                    String version = systemPrefs.a("sense_version", (String) null);
                    DebugLog.logDebug("HtcVideoPlayer_Constants", new StringBuilder().append("getSenseVersion: ").append(version).toString());
                    return version;
                }
            }
        } catch (Exception e) {
        }
        DebugLog.logDebug("HtcVideoPlayer_Constants", "getSenseVersion: not found, should be StockUi");
        return null;
    }

    /**
     * Same lookup as getSenseVersion but under a different key, and also uncached.
     */
    public static String getExtraSenseVersion() {
        try {
            a accFactory = new a();
            if (accFactory != null) {
                b systemPrefs = accFactory.a("System", 1, false);
                if (systemPrefs != null) {
                    String version = systemPrefs.a("extra_sense_version", (String) null);
                    DebugLog.logDebug("HtcVideoPlayer_Constants", new StringBuilder().append("getExtraSenseVersion: ").append(version).toString());
                    return version;
                }
            }
        } catch (Exception e) {
        }
        DebugLog.logDebug("HtcVideoPlayer_Constants", "getExtraSenseVersion: not found.");
        return null;
    }

    public static boolean isGpSense() {
        String version = getExtraSenseVersion();
        // True only when the extra version exists and ends with "_gp". A missing version gives
        // false.
        return version != null ? version.endsWith("_gp") : false;
    }

    static {
        // disableTv and supportWimax are read once at class load through getCustomFlag. The
        // assignments that follow set the cache map and the lookup objects back to null, so the
        // first later getCustomFlag call builds them again.
        disableTv = getBooleanFlag(AccType.HTCVIDEOWIDGET_DISABLE_TV);
        customFlags = null;
        supportWimax = getBooleanFlag(AccType.SUPPORT_WIMAX);
        mediaOutputExisted = null;
        accFactory = null;
        htcVideoWidgetPrefs = null;
        settingsPrefs = null;
        albumPrefs = null;
    }

    /**
     * Adding a constant needs a matching case in getCustomFlag. Without one, getCustomFlag returns
     * the caller's default without caching it.
     */
    public enum AccType {
        HTCVIDEOWIDGET_DISABLE_TV,
        SUPPORT_DLNA,
        SUPPORT_WIMAX,
        SKU_ID,
        REGION,
        CMCC_LAB,
        CHIPSET,
        EXIST_AFTER_SHARE,
        NEED_RECEIVE_SMS_PERMISSION,
        NEED_READ_PHONE_STATE_PERMISSION,
        PLAYLIST_MODE,
        SHOW_LOADING_ON_BUFFERING
    }
}
