/*
 * Runs on the seek area's handler for one progress change and uses the value captured at callback
 * time. Only user drags are acted on: it writes the popup text and current time, sends
 * EVENT_ID_SEEK_DRAG with the position, and passes seekBar and progress to the popup. Programmatic
 * setProgress calls produce nothing here.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;

class ProgressTask implements Runnable {
    final SeekBarListener listener;
    final boolean fromUser;
    final int progress;
    final SeekBar seekBar;
    ProgressTask(SeekBarListener listener, boolean fromUser, int progress, SeekBar seekBar) {
        this.listener = listener;
        this.fromUser = fromUser;
        this.progress = progress;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        if (fromUser && (listener.owner.listener != null)) {
            if (listener.owner.popupText != null) {
                // The popup text is the formatted drag position, a slash, then whatever the
                // duration view currently shows.
                listener.owner.popupText.setText(
                                            listener.owner.formatTime(progress) + " / " +
                                            listener.owner.durationView.getText());
                listener.owner.popupText.setTextColor(Color.WHITE);
            }

            if (listener.owner.currentTimeView != null) {
                listener.owner.currentTimeView.setText(
                                                listener.owner.formatTime(progress));
            }

            Bundle ext = new Bundle();
            // The position is in the seek bar's scale, which is the same unit as the duration
            // passed to setDuration.
            ext.putInt(VideoEvent.KEY_INT, progress);
            listener.owner.listener.onEvent(VideoEvent.EVENT_ID_SEEK_DRAG, ext);

            if(listener.owner.popup != null) {
                listener.owner.popup.a(seekBar,progress);
            }
        }
    }
}
