/*
 * Carries an id and flag that invokeFunctionEx queued before inflation. Running it repeats
 * invokeFunctionEx with the same values, which then sends the id to a full-controller button or to
 * the more button.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class InvokeFunctionRunnable implements Runnable {
    final ControllerHelper controller;
    final int eventID;
    final boolean isEnable;

    InvokeFunctionRunnable(ControllerHelper controller, int eventID, boolean isEnable) {
        this.controller = controller;
        this.eventID = eventID;
        this.isEnable = isEnable;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: invokeFunctionEx()");
        this.controller.invokeFunctionEx(eventID, isEnable);
    }
}
