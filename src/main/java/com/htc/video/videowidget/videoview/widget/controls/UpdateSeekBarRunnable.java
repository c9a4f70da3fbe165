/*
 * Holds an id and value that updateSeekBar queued before inflation. Running it repeats
 * updateSeekBar, which then passes the pair to both controllers' setSize.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class UpdateSeekBarRunnable implements Runnable {
    final ControllerHelper controller;
    final int eventId;
    final int value;

    UpdateSeekBarRunnable(ControllerHelper controller, int eventId, int value) {
        this.controller = controller;
        this.eventId = eventId;
        this.value = value;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: updateSeekBar()");
        this.controller.updateSeekBar(eventId, value);
    }
}
