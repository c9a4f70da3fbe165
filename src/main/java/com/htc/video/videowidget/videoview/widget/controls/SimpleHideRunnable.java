/*
 * Deferred simpleHide call, queued before inflation. When run, it resets both controllers and
 * releases the full one, whatever the controller type.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SimpleHideRunnable implements Runnable {
    final ControllerHelper controller;

    SimpleHideRunnable(ControllerHelper controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: simpleHide()");
        this.controller.simpleHide();
    }
}
