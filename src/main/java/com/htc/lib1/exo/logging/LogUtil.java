package com.htc.lib1.exo.logging;

import android.util.Log;

/**
 * Debug logging of the player holder.
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
