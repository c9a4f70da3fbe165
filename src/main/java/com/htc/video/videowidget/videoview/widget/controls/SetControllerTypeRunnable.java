/*
 * Deferred setControllerType call, queued before inflation. The type is checked only when the job
 * runs, and values other than 602 and 601 are then ignored.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetControllerTypeRunnable implements Runnable {
    final ControllerHelper controller;
    final int controllerType;

    SetControllerTypeRunnable(ControllerHelper controller, int type) {
        this.controller = controller;
        this.controllerType = type;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: setControllerType()");
        this.controller.setControllerType(controllerType);
    }
}
