/*
 * Turns more-button callbacks into events on ControllerHelper.listener. The field is read at each
 * call, so a later setListener takes effect. Opening the menu sends 3009, a selection sends the
 * function id and flag in a Bundle, and key events go through onEventWithData.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.os.Bundle;
import android.view.KeyEvent;

import com.htc.video.videowidget.videoview.widget.MoreButton;

class MoreButtonEventListener implements MoreButton.Listener {
    final ControllerHelper controller;

    MoreButtonEventListener(ControllerHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onShown() {
        if (controller.listener != null)
            controller.listener.onEvent(3009, null);
    }

    @Override
    public void onFunctionSelected(int function, boolean isEnable) {
        if (controller.listener != null) {
            Bundle arg = new Bundle();
            // Event EVENT_ID_MENU_ITEM_SELECT carries the function ID under "key_int" and the flag
            // under "key_boolean".
            arg.putInt(VideoEvent.KEY_INT, function);
            arg.putBoolean("key_boolean", isEnable);
            controller.listener.onEvent(VideoEvent.EVENT_ID_MENU_ITEM_SELECT, arg);
        }
    }

    @Override
    public boolean onKey(KeyEvent event) {
        // With no listener, the key is reported as not handled.
        return (controller.listener != null) ? controller.listener.onEventWithData(VideoEvent.EVENT_ID_MENU_KEY_EVENT, event) : false;
    }
}
