/*
 * Receives broadcasts from the DLNA middle layer and from boot completion, and keeps stored
 * playback data in line with them.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PreferenceHelper;

import java.io.File;
import java.io.IOException;

/**
 * Each intent must carry an action. Except on boot, it must also carry an appName and a cookie
 * equal to the stored session cookie. A stop-position action saves the resume point, and play-end,
 * destroy-notify or boot clears the stored DLNA preferences.
 */
public class DLNAReceiver extends BroadcastReceiver {
	private static final String TAG = "DLNAReceiver";
	@Override
	public void onReceive(Context context, Intent mIntent) {
		if (null == context || null == mIntent) {
			DebugLog.logWarning(TAG, "DLNAReceiver onReceive(), null arguments");
			return;
		}
		// [Step 1] Get Action, AppName and Cookie from Intent value.
		final String action = mIntent.getAction();
		final String appName = mIntent.getStringExtra("appName");
		// A missing cookie reads as 0 and must still match the stored session cookie.
		final int cookie = mIntent.getIntExtra("cookie", 0);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "DLNAReceiver, ============= Intent's Data =============");
			DebugLog.logDebug(TAG, "DLNAReceiver, Action  = " + action);
			DebugLog.logDebug(TAG, "DLNAReceiver, AppName = " + appName);
			DebugLog.logDebug(TAG, "DLNAReceiver, Cookie  = " + cookie);
			DebugLog.logDebug(TAG, "DLNAReceiver, =========================================");
		}
		// [Step 2] Check Action and AppName from the Intent value.
		if (null == action) {
			DebugLog.logWarning(TAG, "DLNAReceiver onReceive(), action is null!");
			return;
		}
		// AppName is not required for the BOOT_COMPLETED Intent.
		if (!"android.intent.action.BOOT_COMPLETED".equals(action) && null == appName) {
			DebugLog.logWarning(TAG, "DLNAReceiver onReceive(), AppName is null!");
			return;
		}
		// [Step 3] Check cookie from the Intent value.
		int contextCookie = DMCUtil.getSessionCookie(context);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "DLNAReceiver, Context's Cookie = " + contextCookie);
		}
		// A cookie from another session rejects the broadcast, so stale or foreign sessions cannot
		// overwrite stored positions.
		if (contextCookie != cookie && !"android.intent.action.BOOT_COMPLETED".equals(action)) {
			DebugLog.logWarning(TAG, "DLNAReceiver onReceive(), cookie is invalid!");
			return;
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "DLNAReceiver onReceive(), Action(" + action + "), AppName(" + appName + ")!");
		}
		// [Step 4] Write Last Position to preference.
		if ("com.htc.htcdlnamiddlelayer.action.dmc_stop_position".equals(action)) {
			// Get filePath and position from the Intent value.
			String filePath = mIntent.getStringExtra("media");
			// The extra is a long cast to int, and a missing value gives -1, which is rejected
			// below. The value is in seconds and is stored times 1000, for example 90 becomes
			// 90000 ms.
			int lastPosition = (int) mIntent.getLongExtra("position", -1);
			if (null == filePath || -1 == lastPosition) {
				DebugLog.logWarning(TAG, "DLNAReceiver filePath or position as null.");
				return;
			}
			// Write to separate preference for streaming video
			if (filePath.startsWith("http")) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "DLNAReceiver, write position to Streaming preference, position:[" + 1000 * lastPosition + "] File:[" + filePath + "]");
				}
				PreferenceHelper.writeLastStreamPos(context, 1000 * lastPosition, filePath);
			} else {
				try {
					// Get Canonical FilePath
					File file = new File(filePath);
					// Canonicalising resolves relative parts and links, so the same file maps to
					// one preference key however its path was written.
					filePath = file.getCanonicalPath();
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(TAG, "DLNAReceiver, Write Position as CanonicalFilePath        = " + filePath);
						DebugLog.logDebug(TAG, "DLNAReceiver, write position to preference, position(ms) = " + 1000 * lastPosition);
					}
					// Write to preference.
					PreferenceHelper.writeLastPosition(context, 1000 * lastPosition, filePath);
				} catch (IOException e) {
					DebugLog.logError(TAG, "Can't Get Canonical Path, Use the original Save Position");
					e.printStackTrace();
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(TAG, "DLNAReceiver, Write Position as Original FilePath        = " + filePath);
						DebugLog.logDebug(TAG, "DLNAReceiver, write position to preference, position(ms) = " + 1000 * lastPosition);
					}
					// If canonicalisation fails, the position is still saved under the path as
					// received.
					PreferenceHelper.writeLastPosition(context, 1000 * lastPosition, filePath);
				}
			}
		} else if ("com.htc.htcdlnamiddlelayer.action.dmc_destroy_notify".equals(action) || "com.htc.htcdlnamiddlelayer.PLAY_END".equals(action)
				|| "android.intent.action.BOOT_COMPLETED".equals(action)) {
			// [Step 5] Play ended, destroy notified or boot completed.
			//          Remove the DLNA Data from preference.
			DebugLog.logInfo(TAG, "DLNAReceiver remove preference.");
			// Removes the stored DLNA data once playback is over or after a reboot.
			DMCUtil.removeDLNAPref(context);
		}
	}
}
