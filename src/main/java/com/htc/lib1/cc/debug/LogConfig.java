package com.htc.lib1.cc.debug;

import android.util.Log;

/** Whether the controls write their debug lines: on when the "CommonControl" tag logs at DEBUG. */
public class LogConfig {
	public static boolean debugEnabled = Log.isLoggable("CommonControl", Log.DEBUG);
}
