/*
 * Deferred call of ControllerHelper.hide, queued while the views are not inflated. When posted, it
 * re-enters hide, which then applies directly.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class HideRunnable implements Runnable {
    final ControllerHelper controller;

    HideRunnable(ControllerHelper controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: hide()");
        this.controller.hide();
    }
}
