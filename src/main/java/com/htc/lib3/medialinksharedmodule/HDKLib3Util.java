package com.htc.lib3.medialinksharedmodule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.htc.lib3.medialinksharedmodule.medialinkhd.Log;
import com.htc.video.wrap.medialinkhd.ReflectionUtil;

import java.util.List;

/**
 * This is a internal use class for Lib3 checking function.
 */
public class HDKLib3Util {
	/**
	 * Device fully support lib3.
	 */
	public static final int FULLY_SUPPORT = 0;
	/**
	 * Device not fully support lib3.
	 */
	public static final int NOT_FULLY_SUPPORT = 1;
	/**
	 * Device is not htc device.
	 */
	public static final int NOT_HTC_DEVICE = 2;
	private static final String TAG = "HDKLib3Util";
	private static final String CLASS_HTCSERVICE = "com.htc.service.HtcService";

	// No application context is looked up; always null.
	private static Context getContext() {
		return null;
	}
	/**
	 * Check device Lib3 support level.
	 *
	* @return
		*  1 : Lib3 not fully support in device.<br>
		*  0 : Lib3 fully support in device.<br>
	 */
	public static int isHDKLib3SupportedInDevice() {
		// Starts as fully supported. Each check below can only clear the flag, never set it back.
		boolean bSupport = true;

	    ReflectionUtil util = new ReflectionUtil();
	    util.loadClass(CLASS_HTCSERVICE);
	    /// check have WIRELESS_DISPLAY_SERVICE.
	    Object sService = util.getFieldObject("WIRELESS_DISPLAY_SERVICE", null);
	    if (sService == null) {
	        bSupport = false;
	    }

	    // Presence of this package is logged as the DLNA stack. Without it the device is reported
	    // as not fully supported.
	    String packageName = "com.htc.htcdlnamiddlelayer";
	    if (isPackageExists(packageName)) {
	    	Log.d(TAG,"[isHDKLib3SupportedInDevice] DLNA stack found.");
	    } else {
	    	Log.d(TAG,"[isHDKLib3SupportedInDevice] DLNA stack not found.");
	    	bSupport = false;
	    }

	    // Only FULLY_SUPPORT or NOT_FULLY_SUPPORT comes from this method; NOT_HTC_DEVICE is never
	    // returned here.
	    if (bSupport) {
	        return FULLY_SUPPORT;
	    } else {
	        return NOT_FULLY_SUPPORT;
	    }
	}

	private static boolean isPackageExists(String target) {
	    Context applicationContext = getContext();
	    // Without a context the installed-package scan is skipped.
	    if (applicationContext != null) {
	        List<ApplicationInfo> packages;
	        PackageManager pm = applicationContext.getPackageManager();
	        packages = pm.getInstalledApplications(0);
	        for (ApplicationInfo packageInfo : packages) {
	            // The match is an exact, case-sensitive comparison of package names.
	            if (packageInfo.packageName.equals(target))
	                return true;
	        }
	    }
	    return false;
	}

	/**
	 * Get the device support level.
	 * 
	 * @return The device support level "18.1".
	 */
	public static String getDeviceSupportLevel() {
		// Same value as getHDKLib3RequiredSupportLevel, so the device level always equals the
		// required level.
		return "18.1";
	}

	/**
	 * This function will always return Lib3 RequiredSupportLevel "18.1".
	 * @return The HD Kit for Android RequiredSupportLevel.
	 */
	public static String getHDKLib3RequiredSupportLevel() {
	    return "18.1";
	}
}
