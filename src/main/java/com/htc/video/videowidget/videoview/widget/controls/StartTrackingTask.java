/*
 * Posted when a drag on the seek bar begins. Sends EVENT_ID_SEEK_START to the seek area's
 * listener, if set, then hands the seek bar to the popup when one exists.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.widget.SeekBar;

class StartTrackingTask implements Runnable {
    final SeekBarListener listener;
    final SeekBar seekBar;
    StartTrackingTask(SeekBarListener listener, SeekBar seekBar) {
        this.listener = listener;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        if (listener.owner.listener != null) {
            listener.owner.listener.onEvent(VideoEvent.EVENT_ID_SEEK_START, null);
        }

        if(listener.owner.popup != null) {
            listener.owner.popup.a(seekBar);
        }
    }
}
