package com.htc.video.videowidget.videoview.widget.controls;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final VpControllerFull fullController;

    CaptureClickListener(VpControllerFull fullController) {
        this.fullController = fullController;
    }

    /**
     * A tap sends event EVENT_ID_CLICK_CAPTURE_BTN with no data, only when a callback is set.
     */
    public void onClick(View v) {
        if (fullController.callback != null) {
            fullController.callback.onEvent(VideoEvent.EVENT_ID_CLICK_CAPTURE_BTN,
                    null);
        }
    }
}
