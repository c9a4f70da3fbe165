/*
 * Marks the owning activity as needing a refresh when a theme change of type 0 or 1 is reported;
 * other types are only logged.
 */
package com.htc.video.utilities;

import com.htc.lib1.cc.util.ThemeUtils;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ThemeChangeListener implements ThemeUtils.OnThemeChangeListener {
	@Override
	public void onThemeChange(int type) {
		DebugLog.logInfo(TAG, "onThemeChange() type = " + type);
		if (type == 1 || type == 0) {
			activity.needsRefresh = true;
		}
	}
	
	ThemeChangeListener(final BaseActivity activity) { this.activity = activity; }
	
	final BaseActivity activity;
	
	private static final String TAG = "BaseActivity";
}
