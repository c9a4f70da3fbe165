/*
 * Deferred show call, queued by show itself before inflation. Posted by runPendingJobs, it
 * re-enters show, which then displays the active controller.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ShowRunnable implements Runnable {
    final ControllerHelper controller;

    ShowRunnable(ControllerHelper controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: show()");
        this.controller.show();
    }
}
