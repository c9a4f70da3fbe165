/*
 * Re-applies a listener queued before inflation, so it reaches both controllers and the more
 * button. The helper's listener field was already set when the job was queued.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetListenerRunnable implements Runnable {
    final ControllerHelper controller;
    final VideoEvent listener;

    SetListenerRunnable(ControllerHelper controller, VideoEvent listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: setListener()");
        this.controller.setListener(listener);
    }
}
