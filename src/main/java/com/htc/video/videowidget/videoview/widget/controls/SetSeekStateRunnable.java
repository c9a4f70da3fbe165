/*
 * Carries the back state and playing flag that setSeekState queued before inflation. Running it
 * repeats setSeekState, which then sets the images of both the play button and button 801.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetSeekStateRunnable implements Runnable {
    final int state;
    final boolean isPlaying;
    final ControllerHelper controller;

    SetSeekStateRunnable(ControllerHelper controller, int backState, boolean isPlaying) {
        this.controller = controller;
        this.state = backState;
        this.isPlaying = isPlaying;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: updateSpeedButtonIcon()");
        this.controller.setSeekState(state, isPlaying);
    }
}
