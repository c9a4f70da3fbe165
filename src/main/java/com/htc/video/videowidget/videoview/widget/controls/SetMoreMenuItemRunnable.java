/*
 * Holds a menu item id and a string resource id that setMoreMenuItemString queued before
 * inflation. Running it repeats that call, so the more button's item text gets set.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SetMoreMenuItemRunnable implements Runnable {
    final ControllerHelper controller;
    final int itemID;
    final int resID;

    SetMoreMenuItemRunnable(ControllerHelper controller, int itemID, int resId) {
        this.controller = controller;
        this.itemID = itemID;
        this.resID = resId;
    }

    @Override
    public void run() {
        DebugLog.logDebug("ControllerHelper", "post delayed: setMoreMenuItemString()");
        this.controller.setMoreMenuItemString(itemID, resID);
    }
}
