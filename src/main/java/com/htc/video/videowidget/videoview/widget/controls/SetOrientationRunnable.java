/*
 * Deferred setOrientation call carrying the orientation value. When it runs after inflation, both
 * controllers receive the value and the inactive controller is reset.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetOrientationRunnable implements Runnable {
    final ControllerHelper controller;
    final int orientation;

    SetOrientationRunnable(ControllerHelper controller, int paramInt) {
        this.controller = controller;
        this.orientation = paramInt;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: setOrientation()");
        this.controller.setOrientation(this.orientation);
    }
}
