/*
 * Holds a visibility flag that setCurrentTimeTextVisibility queued before inflation. Running it
 * repeats that call, which then shows or removes the full controller's current time text.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetCurrentTimeTextRunnable implements Runnable {
    final ControllerHelper controller;
    final boolean visible;

    SetCurrentTimeTextRunnable(ControllerHelper controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: setCurrentTimeTextVisibility()");
        this.controller.setCurrentTimeTextVisibility(this.visible);
    }
}
