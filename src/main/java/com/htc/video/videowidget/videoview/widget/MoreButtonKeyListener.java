package com.htc.video.videowidget.videoview.widget;

import android.view.KeyEvent;
import android.view.View;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * Passes key events from the more popup to the MoreButton's listener. Only the event is forwarded;
 * keyCode is just logged.
 */
class MoreButtonKeyListener implements MoreListPopupWindow.MoreKeyListener {

    final MoreButton moreButton;

    /**
     * A constructor to get the parent {@link MoreButton} instance.
     * @param MoreButton The parent {@link MoreButton} instance.
     */
    MoreButtonKeyListener(final MoreButton MoreButton) {
        this.moreButton = MoreButton;
    }

    /**
     * Use {@link MoreListPopupWindow.MoreKeyListener} to listen more list popup window key event.
     * @param listener The view that received the key event.
     * @param event Indicates which key event will be listened.
     */
    @Override
    public boolean onMoreKey(final View listener, final int keyCode, final KeyEvent event) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("MoreButton", "OnMoreListPopupWindowListener [onKey], keyCode = " + keyCode);
        }

        // With no listener the key counts as unconsumed, so MoreListPopupWindow falls back to its
        // own key handling.
        return moreButton.listener != null ? moreButton.listener.onKey(event) : false;
    }
}
