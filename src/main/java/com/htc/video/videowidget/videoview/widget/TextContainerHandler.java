/*
 * Applies subtitle and content changes to a TextContainer on the thread of the looper passed in.
 * Message 0 applies the pending subtitle and lays it out again when attached; message 1 only
 * redraws.
 */
package com.htc.video.videowidget.videoview.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class TextContainerHandler extends Handler {

    final TextContainer container;

    TextContainerHandler(final TextContainer container, final Looper looper) {
        super(looper);

        this.container = container;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 0: // subtitle update
            // The attached flag is carried in the message bundle under the key "boolean" and is
            // false when absent.
            final boolean attachedToWindow = msg.getData().getBoolean("boolean", false);

            DebugLog.logInfo("TextContainer",
                    "UI_ACTION_SUBTITLE attachedToWindow = " + attachedToWindow);

            if (container.subtitleWidget != null) {
                // Drawing is turned on only while a subtitle widget exists and turned off
                // otherwise, so the container skips drawing its own content when it has nothing to
                // show.
                container.setWillNotDraw(false);

                container.applySubtitle(container.pendingSubtitle);

                if (attachedToWindow) {
                    container.updateSubtitleLayout();

                    container.requestLayout();
                }
            } else {
                DebugLog.logWarning("TextContainer",
                        "UI_ACTION_SUBTITLE no mSubtitleWidget");

                container.setWillNotDraw(true);
            }

            container.invalidate();

            break;

        case 1: // content change
            DebugLog.logInfo("TextContainer",
                    "UI_ACTION_CHANGE");

            container.invalidate();

            break;

        default:
            break;
        }
    }
}
