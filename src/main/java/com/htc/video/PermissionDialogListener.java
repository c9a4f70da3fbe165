/*
 * Dialog callback whose positive button finishes the player with reason "Permission Deined".
 * Cancel and negative both continue by calling onPlay with a new empty Bundle. Each callback first
 * logs a short call stack.
 */
package com.htc.video;

import android.os.Bundle;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.DialogManager;

class PermissionDialogListener implements DialogManager.DialogCallback {

	final ViewVideo viewVideo;

    PermissionDialogListener(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void onPositive() {
        DebugLog.logDebug("ViewVideo", DebugLog.getShortCallStack());
        this.viewVideo.doFinish("Permission Deined");
    }

    @Override
    public void onCancel() {
        DebugLog.logDebug("ViewVideo", DebugLog.getShortCallStack());
        this.viewVideo.onPlay(new Bundle());
    }

    @Override
    public void onNegative() {
        DebugLog.logDebug("ViewVideo", DebugLog.getShortCallStack());
        this.viewVideo.onPlay(new Bundle());
    }
};
