/*
 * Stand-in for the usage-report client (the maker's usage and performance monitor service, which
 * uploads reports). Here a report is written to the log.
 */
package com.htc.lib1.upm;

import android.content.Context;
import android.util.Log;

public class h {
    private static final String TAG = "UPM";
    private static h sInstance;

    private h() {
    }

    public static synchronized h a(Context context) {
        if (sInstance == null) {
            sInstance = new h();
        }
        return sInstance;
    }

    /** Records one usage report. */
    public synchronized void a(String category, String action, String label, String extra, int value) {
        Log.i(TAG, category + "," + action + "," + label + "," + extra + "," + value);
    }
}
