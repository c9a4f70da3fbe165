/*
 * Turns gesture events from a draggable view into calls on the drag controller. An event goes
 * further only if it is non-null and the controller's changeGesture accepts its type. It then
 * plays haptic feedback, logs the new current gesture, and the event type picks one of six
 * handlers. Every path returns null.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.os.Bundle;

import com.htc.lib1.cc.widget.reminder.log.Logger;
import com.htc.lib1.cc.widget.reminder.util.SystemUtils;

class DragGestureListener implements GestureDispatcher.GestureListener {
    final DragController owner;

    DragGestureListener(DragController controller) {
        this.owner = controller;
    }

    @Override // com.htc.lib1.cc.widget.reminder.drag.GestureDispatcher.GestureListener
    public Bundle onGesture(DraggableView sender, GestureEvent evt, Bundle extras) {
        if (evt == null || !this.owner.changeGesture(evt.type)) {
            return null;
        }
        SystemUtils.performFeedback(this.owner.context, 1001);
        Logger.debug("WSCtrl", "onGestureChanged: " + this.owner.currentGesture);
        // Types not listed here still update the controller's gesture and play feedback, but call
        // no handler.
        switch (evt.type) {
            case 1:
                this.owner.onGestureCancel();
                break;
            case 2:
                this.owner.onGestureAction(sender, extras);
                break;
            case 4:
                this.owner.onGestureDrop(sender, extras);
                break;
            case 5:
                this.owner.onGestureReset();
                break;
            case 7:
                this.owner.onGestureRelease();
                break;
            case 8:
                this.owner.onGestureEnter(sender);
                break;
        }
        return null;
    }
}
