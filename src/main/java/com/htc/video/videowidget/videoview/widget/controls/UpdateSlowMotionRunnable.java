/*
 * Deferred updateSlowMotionState call. Once it runs after inflation, it sets image index 2 on
 * button 803 for true and index 1 for false.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class UpdateSlowMotionRunnable implements Runnable {
    final ControllerHelper controller;
    final boolean state;

    UpdateSlowMotionRunnable(ControllerHelper controller, boolean state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: updateSlowMotionState()");
        this.controller.updateSlowMotionState(state);
    }
}
