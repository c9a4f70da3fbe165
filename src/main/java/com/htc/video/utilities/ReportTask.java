/*
 * A Runnable that carries one report event, five fields captured at construction, to be run later,
 * for example from ActionReporter through BackgroundThread. run passes the fields to
 * h.a(context).a and logs the tuple under UpHelper; any exception is logged and not rethrown.
 */
package com.htc.video.utilities;

import android.content.Context;

import com.htc.lib1.upm.h;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

final class ReportTask implements Runnable {
	final Context context;
	final String category;
	final String action;
	final String label;
	final String extra;
	final int value;
	
	ReportTask(Context ctx, String category, String action, String label, String extra, int value) {
		context = ctx;
		this.category = category;
		this.action = action;
		this.label = label;
		this.extra = extra;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			h.a(context).a(category, action, label, extra, value);
			DebugLog.logInfo("UpHelper", "{" + category + "," + action + "," + label + "," + extra + "," + value + "}");
		} catch (Exception e) {
			DebugLog.logWarningWithStack("UpHelper", e);
		}
	}
}
