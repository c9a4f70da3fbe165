/*
 * Loads key/value settings once from the app's config.ini asset into a process-wide singleton and
 * exposes typed getters over them. getInstance builds the instance on the first call that passes a
 * non-null context; later calls return that same instance whatever they pass, and calls made
 * before it exists with a null context return null.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Properties;

public class AppSettings {

	private Properties properties = null;
	private static AppSettings mAppSettings = null;

	private AppSettings(Context context) {
		if (properties == null) {
			properties = new Properties();
			loadSetting(context);
		}
	}

	public static synchronized AppSettings getInstance(Context context){
		if (mAppSettings == null && context != null){
			Log.d("start load AppSetting");
			mAppSettings = new AppSettings(context.getApplicationContext());
		}
		return mAppSettings;
	}

	public static boolean isSlowMotionEnable(){
	    return true;
	}

	public static boolean isTrimEnable(){
	    return true;
	}

	/**
	 * Any failure opening or parsing the asset is only logged, so properties stays empty and every
	 * getter falls back to its default.
	 */
	private void loadSetting(Context context){
		if (context == null) return;
		Resources res = context.getResources();
		if (res == null) return;
		AssetManager am = res.getAssets();

		if (am == null) return;

		InputStream cfgIs = null;
		try{
			cfgIs = am.open("config.ini");
			if (cfgIs != null && properties != null){
			    properties.load(cfgIs);
			    Log.d("get Properties: "+properties);
			}
		}catch (Exception e){
			Log.d("Cannot load properties "+e.getMessage());
		}finally{
			CommonUtils.close(cfgIs);
		}
	}

    public long getDelayDuration() {
	    long delayDuration = 20;
        try {
            // A missing PAUSE_DELAY key yields null, which Long.valueOf rejects with
            // NumberFormatException; like a non-numeric value, it is caught and the default 20 is
            // returned.
            delayDuration = Long.valueOf(properties.getProperty("PAUSE_DELAY"));
        }catch (Exception e){
            Log.d("Cannot get delay duration setting");
        }
        Log.d("getDelayDuration: "+delayDuration);
        return delayDuration;
    }

}
