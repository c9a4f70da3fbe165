/*
 * Forwards each log call to android.util.Log under one fixed tag, and reads a version name from a
 * properties resource bundled with a given class. The level methods are plain pass-throughs;
 * printVersion reports through d, so its output also lands at debug level under the same common
 * tag.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Logging wrapper that logs under a common tag and prefixes each message with
 * the caller's tag.
 */
public class Log {
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants/VARs
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Common tag for all messages. */
    private static final String TAG             = "HtcDLNAServiceManager ";
    private static final boolean LOGV           = true;

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // I/O
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void d(String tag, String msg) {
        // No separator is inserted, so callers end their tag with a space: "HtcTvDisplayHelper " +
        // "[isTvOn]" logs "HtcTvDisplayHelper [isTvOn]".
        android.util.Log.d(TAG, tag + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The throwable is handed on so android.util.Log appends its stack trace.
        android.util.Log.e(TAG, tag + msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(TAG, tag + msg);
    }

    /**
     *
     * @param classTag,     the class name of injected class.
     * @param injectClass, the class whose class loader supplies the version properties.
     */
    public static void printVersion(String classTag, Class<?> injectClass) {
        // A null class is only logged as invalid; nothing is thrown.
        if(injectClass != null) {
            Properties prop = new Properties();
            // getResourceAsStream returns null when the resource is absent, which drives the
            // fallback and the check below.
            InputStream in = injectClass.getClassLoader().getResourceAsStream("HtcLib3-HtcReport.properties");
            if(in == null) {
                // fall back to the other resource name
                in = injectClass.getClassLoader().getResourceAsStream("HTC.config");
            }
            if(in == null) {
                d(classTag, "[printVersion] Cannot get the Value of version.");
            } else {
                try {
                    prop.load(in);
                    // Properties.get returns null for a missing key, so the message then reads
                    // "Value of version is null".
                    d(classTag, "[printVersion] Value of version is " + prop.get("HTC_versionName"));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            d(classTag, "[printVersion] Invalid class.");
        }
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(TAG, tag + msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(TAG, tag + msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(TAG, tag + msg, tr);
    }
}
