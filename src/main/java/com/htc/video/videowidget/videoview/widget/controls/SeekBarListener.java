/*
 * Forwards the seek bar's change, start and stop callbacks to SeekbarArea. Each callback's
 * arguments are wrapped in ProgressTask, StartTrackingTask or StopTrackingTask, and that task is
 * posted to the area's main-looper handler.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SeekbarArea owner;

    SeekBarListener(SeekbarArea owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Runnable runnable = new ProgressTask(this, fromUser, progress, seekBar);
        // With no handler, because the context was null at construction, the callback is dropped.
        if (owner.handler != null) {
            owner.handler.post(runnable);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Runnable runnable = new StartTrackingTask(this, seekBar);
        if (owner.handler != null) {
            owner.handler.post(runnable);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Runnable runnable = new StopTrackingTask(this);
        if (owner.handler != null) {
            owner.handler.post(runnable);
        }
    }
}
