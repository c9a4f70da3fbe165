package com.htc.lib1.upm;

import android.util.Log;

/** Settings of the usage-report uploader: DEBUG is on when the "UPM" tag logs at DEBUG. */
public class UpmConfig {
    public static final boolean DEBUG = Log.isLoggable("UPM", Log.DEBUG);
}
