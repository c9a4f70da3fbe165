/*
 * Stand-in for the usage-report client (the maker's usage and performance monitor service, which
 * uploads reports). Here a report is recorded locally: written to the log and kept in memory.
 */
package com.htc.lib1.upm;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class h {
    private static final String TAG = "UPM";
    private static final int MAX_REPORTS = 100;
    private static h sInstance;

    private final List<String> reports = new ArrayList<>();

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
        String report = category + "," + action + "," + label + "," + extra + "," + value;
        Log.i(TAG, report);
        if (reports.size() == MAX_REPORTS) {
            reports.remove(0);
        }
        reports.add(report);
    }
}
