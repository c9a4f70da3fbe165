/*
 * Routes an action raised by a draggable view to the drag controller's doAction. It does so only
 * while the controller's drag layer exists and either holds no draggable view or holds one whose
 * drag has finished. Otherwise the action is dropped with an error log, and every path returns
 * null.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.os.Bundle;

import com.htc.lib1.cc.widget.reminder.log.Logger;

class DragActionListener implements DraggableView.ActionListener {
    final DragController owner;

    DragActionListener(DragController controller) {
        this.owner = controller;
    }

    @Override // com.htc.lib1.cc.widget.reminder.drag.DraggableView.ActionListener
    public Bundle onAction(DraggableView target, int action, Bundle data) {
        if (this.owner.dragLayer == null) {
            return null;
        }
        if (this.owner.dragLayer.getDraggableView() == null) {
            this.owner.doAction(target, action);
            return null;
        }
        // A finished drag still occupies the layer, so it is cleared before doAction runs.
        if (this.owner.dragLayer.isDragFinished()) {
            this.owner.dragLayer.clearDraggableView();
            this.owner.doAction(target, action);
            return null;
        }
        Logger.error("WSCtrl", "doAction - DraggableView already existed.");
        return null;
    }
}
