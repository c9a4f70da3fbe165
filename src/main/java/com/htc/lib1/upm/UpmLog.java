package com.htc.lib1.upm;

import android.util.Log;

/** The uploader's log lines, under the "UPM" tag with the class and method that write them. */
public class UpmLog {
    public static void debug(String className, String method, String message) {
        Log.d("UPM", "[" + className + "] " + method + " " + message);
    }
}
