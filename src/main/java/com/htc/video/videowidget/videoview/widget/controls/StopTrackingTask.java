/*
 * Posted when a seek drag ends. Sends EVENT_ID_SEEK_STOP to the seek area's listener, if set, then
 * calls the popup's a() when a popup exists.
 */
package com.htc.video.videowidget.videoview.widget.controls;

class StopTrackingTask implements Runnable {
    final SeekBarListener listener;
    StopTrackingTask(SeekBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.listener != null) {
            listener.owner.listener.onEvent(VideoEvent.EVENT_ID_SEEK_STOP, null);
        }
        if(listener.owner.popup != null) {
            listener.owner.popup.a();
        }
    }
}
