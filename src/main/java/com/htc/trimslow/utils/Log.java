/*
 * Passes each message straight to android.util.Log at the matching level, using the fixed TAG when
 * no tag is given; verbose has only the tagged form.
 */
package com.htc.trimslow.utils;

/**
 * Log wrapper of Trim&Slow. The forms without a tag log under the application's tag.
 */
public class Log {
    private static final String TAG = "Trim_n_Slow";

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * This overload and d(String, String) differ only in the second parameter's type, so a call
     * such as d("x", null) is ambiguous and needs a cast.
     */
    public static void d(String msg, Throwable tr) {
        android.util.Log.d(TAG, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, msg, tr);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    /**
     * The same overlap holds with w(String, String); e and i have no untagged Throwable form, so
     * e("x", null) resolves to e(tag, msg) with "x" as the tag.
     */
    public static void w(String msg, Throwable tr) {
        android.util.Log.w(TAG, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
