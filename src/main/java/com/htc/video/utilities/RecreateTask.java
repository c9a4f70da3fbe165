/*
 * Runnable that updates the theme state using the activity's application context and then
 * recreates that activity, logging under the activity's tag.
 */
package com.htc.video.utilities;

import com.htc.lib1.cc.util.ThemeUtils;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class RecreateTask implements Runnable {

	@Override
	public void run() {
		DebugLog.logInfo(TAG, "onResume() recreate");
		ThemeUtils.updateThemeState(activity.appContext, 4);
		activity.recreate();
	}
	
	RecreateTask(final BaseActivity activity) { this.activity = activity; }
	
	final BaseActivity activity;
	
	private static final String TAG = "BaseActivity";
}
