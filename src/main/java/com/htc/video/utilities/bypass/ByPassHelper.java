package com.htc.video.utilities.bypass;

import android.app.Activity;
import android.content.Intent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * Decides from the launch intent whether the player was opened past the gallery, so that leaving
 * the player goes back to the gallery.
 */
public class ByPassHelper {
    private static final String TAG = "ByPassHelper";
    /** Boolean extra of the launch intent: go back to the gallery when the player ends. */
    public static final String EXTRA_RELAUNCH_GALLERY = "relaunch_gallery";
    private static final String GALLERY_PACKAGE = "com.htc.album";

    public boolean needsRelaunch = false;
    private final Activity activity;

    public ByPassHelper(Activity activity, Intent intent) {
        this.activity = activity;
        if (intent != null) {
            this.needsRelaunch = intent.getBooleanExtra(EXTRA_RELAUNCH_GALLERY, false);
        }
        DebugLog.logDebug(TAG, "needsRelaunch = " + this.needsRelaunch);
    }

    public void launchGallery() {
        Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage(GALLERY_PACKAGE);
        if (intent == null) {
            DebugLog.logWarning(TAG, "launchGallery: no gallery");
            return;
        }
        try {
            this.activity.startActivity(intent);
        } catch (Exception ex) {
            DebugLog.logWarningWithStack(TAG, ex);
        }
    }
}
