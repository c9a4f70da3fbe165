/*
 * Holds the playing flag that setPlayButtonIcon queued before inflation. Running it repeats the
 * call, which then puts the pause or play icon and label on the full controller's button.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetPlayButtonIconRunnable implements Runnable {
    final ControllerHelper controller;
    final boolean isPlaying;

    SetPlayButtonIconRunnable(ControllerHelper controller, boolean isPlaying) {
        this.controller = controller;
        this.isPlaying = isPlaying;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: setPlayButtonIcon()");
        this.controller.setPlayButtonIcon(isPlaying);
    }
}
