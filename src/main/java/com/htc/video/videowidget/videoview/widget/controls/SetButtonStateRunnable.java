/*
 * Carries an event id and enable flag from postEvent. Running it calls dispatchEvent, which sets
 * the full controller's state and, for 605, the more button's.
 */
package com.htc.video.videowidget.videoview.widget.controls;

class SetButtonStateRunnable implements Runnable {
    final ControllerHelper controller;
    final int eventID;
    final boolean isEnable;

    SetButtonStateRunnable(ControllerHelper controller, int eventID, boolean isEnable) {
        this.controller = controller;
        this.eventID = eventID;
        this.isEnable = isEnable;
    }

    @Override
    public void run() {
        this.controller.dispatchEvent(this.eventID, this.isEnable);
    }
}
