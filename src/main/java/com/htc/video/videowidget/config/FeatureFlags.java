/*
 * Answers feature questions for the video widget from several sources: custom flags, the
 * captioning service, a system property and a secure setting. checkCustomFlag creates the settings
 * object on first use, fetches four per-source objects from it, picks one by the source constant
 * and hands it to readValue, which falls back to the caller's default when the object or key is
 * null, the type is unsupported or anything throws. Custom flags are read and logged again on each
 * call, except values fixed once in static initializers such as isMmsUnsupported and
 * GestureSupport.
 */
package com.htc.video.videowidget.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.CaptioningManager;

import com.htc.video.utilities.Constants;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.wrap.HtcWrapSystemProperties;

import java.nio.charset.Charset;

public class FeatureFlags {
	private static final int CUSTOMFLAG_SOURCE_VIDEO_WIDGET = 1;
	private static final int CUSTOMFLAG_SOURCE_TELEPHONY_MESSAGE = 2;
	private static final int CUSTOMFLAG_SOURCE_ANDROID_APP_FRAMEWORK = 3;
	private static final int CUSTOMFLAG_SOURCE_MULTI_MEDIA = 4;

	public static final String defaultCharsetName = Charset.defaultCharset().displayName().toString();
	/**
	 * Computed once during class initialization from the telephony-message source with a false
	 * default, so a missing or unreadable flag makes this true.
	 */
	public static final boolean isMmsUnsupported = !readBoolean("framework_mms_is_support_mms", CUSTOMFLAG_SOURCE_TELEPHONY_MESSAGE);

	/**
	 * Created lazily by checkCustomFlag; the four fields below are filled from it in the same
	 * step.
	 */
	private static com.htc.lib0.a.a settingsManager = null;
	private static com.htc.lib0.a.b widgetPrefs = null;
	private static com.htc.lib0.a.b telephonyPrefs = null;
	private static com.htc.lib0.a.b frameworkPrefs = null;
	private static com.htc.lib0.a.b multimediaPrefs = null;

	/**
	 * Its static block runs the first time any of these fields is touched, for example from
	 * isGestureServiceEnabled.
	 */
	public static class GestureSupport
	{
        public static boolean gestureEnabled = false;
        public static boolean gestureDefault = false;
        public static boolean dlnaGestureEnabled = false;
		static
		{
            float versionSense = Constants.getSenseVersionNumber();
            // Gestures are on only when the version is exactly 7.0 or 8.0 and isGpSense is false;
            // for example 6.0 turns them off.
            if (!(versionSense == 7.0f || versionSense == 8.0f) || Constants.isGpSense())
            {
                gestureEnabled = false;
                gestureDefault = false;
            }
            else
            {
                gestureEnabled = true;
                gestureDefault = true;
            }
			String result = HtcWrapSystemProperties.get("videoplayer_dlna_enable_gesture", "0");
			// Any property value other than exactly "0", for example "1", enables the gesture; a
			// null result keeps it off.
			if (result == null || result.compareTo("0") == 0)
			{
				dlnaGestureEnabled = false;
			}
			else
			{
				dlnaGestureEnabled = true;
			}
		}
	}

	/**
	 * Only Boolean and Integer defaults are looked up; a default of any other type is returned
	 * unchanged, and the unchecked cast relies on the lookup returning the same type as the
	 * default.
	 */
	private static <T> T readValue(com.htc.lib0.a.b prefs, String key, T defVal) {
		T value = defVal;

		if (prefs != null && key != null) {
			try {
				if (value instanceof Boolean) {
					value = (T)Boolean.valueOf(prefs.a(key, ((Boolean)value).booleanValue()));
				} else if (value instanceof Integer) {
					value = (T)Integer.valueOf(prefs.a(key, ((Integer)value).intValue()));
				}
			} catch (Exception e) {
			}
		}

		return value;
	}

	/**
	 * The source constant selects which settings object is read; a source outside 1 to 4 skips the
	 * switch and returns defaultValue.
	 */
	private static <T> T checkCustomFlag(final String flagName, final int source, final T defaultValue) {
		T returnedFlag = defaultValue;

		if (settingsManager == null) {
			settingsManager = new com.htc.lib0.a.a();
			if (settingsManager != null) {
				widgetPrefs = settingsManager.a("HtcVideoWidget", 1, true);
				telephonyPrefs = settingsManager.a("Android_TelephonyMessage", 1, true);
				frameworkPrefs = settingsManager.a("Android_App_Framework", 1, true);
				multimediaPrefs = settingsManager.a("Android_Multimedia", 1, true);
			}
		}

		switch (source) {
			case CUSTOMFLAG_SOURCE_VIDEO_WIDGET:
				returnedFlag = readValue(widgetPrefs, flagName, defaultValue);
				break;
			case CUSTOMFLAG_SOURCE_TELEPHONY_MESSAGE:
				returnedFlag = readValue(telephonyPrefs, flagName, defaultValue);
				break;
			case CUSTOMFLAG_SOURCE_ANDROID_APP_FRAMEWORK:
				returnedFlag = readValue(frameworkPrefs, flagName, defaultValue);
				break;
			case CUSTOMFLAG_SOURCE_MULTI_MEDIA:
				returnedFlag = readValue(multimediaPrefs, flagName, defaultValue);
				break;
		}
		DebugLog.logInfo("HtcVideoWidget_Constants", "[checkCustomFlag] " + flagName + " = " + returnedFlag);
		return returnedFlag;
	}

	//Feature flags
	public static boolean isGestureServiceEnabled() {
        boolean isEnabled = false;
        // The custom flag is consulted only when GestureSupport allowed gestures, and then
        // defaults to true if the flag cannot be read.
        if (GestureSupport.gestureEnabled)
        {
		    isEnabled = checkCustomFlag("enable_gesture_service", CUSTOMFLAG_SOURCE_ANDROID_APP_FRAMEWORK, true);
        }
        return isEnabled;
	}

	public static boolean isCcEnabled(final Context context) {
		boolean enabled = false;
		// Before KitKat this returns true without logging; from KitKat on a null context or a
		// missing service leaves it false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			//pre KK
			return true;
		} else if (context != null) {
			CaptioningManager captioningManager = (CaptioningManager)context.getSystemService(Context.CAPTIONING_SERVICE);
			if (captioningManager != null && captioningManager.isEnabled()) {
				enabled = true;
			}
		}
        if (enabled) {
            DebugLog.logInfo("HtcVideoWidget_Constants", "[isEnableCC] = true");
        } else {
            DebugLog.logInfo("HtcVideoWidget_Constants", "[isEnableCC] = false");
        }
		return enabled;
	}

	/**
	 * Default false: an absent flag reads as off.
	 */
	private static boolean readBoolean(String key, int source) {
		return checkCustomFlag(key, source, false);
	}

	public static boolean isUsingGoogleCcOpacity(final Context context) {
		boolean isUsedGoogleCCOpacity = false;
		try {
			// The setting defaults to 0 when absent; a null context throws here and is caught
			// below, giving false.
			int dbVersion = Settings.Secure.getInt(context.getContentResolver(), "htc_settings_provider_version",0);
			DebugLog.logInfo("HtcVideoWidget_Constants", "[isUsingGoogleCCOpacity] dbVersion :"+dbVersion);
			// Version 38 or higher returns true, so 37 gives false and 38 gives true.
			if (dbVersion >= 38) {
				isUsedGoogleCCOpacity = true;
				DebugLog.logInfo("HtcVideoWidget_Constants", "[isUsingGoogleCCOpacity] "+isUsedGoogleCCOpacity);
				return isUsedGoogleCCOpacity;
			}
		} catch (Exception e) {
			DebugLog.logWarningWithStack("HtcVideoWidget_Constants", e);
		}
		DebugLog.logInfo("HtcVideoWidget_Constants", "[isUsingGoogleCCOpacity] "+isUsedGoogleCCOpacity);
		return isUsedGoogleCCOpacity;
	}

}
