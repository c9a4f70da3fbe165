package com.htc.video.videowidget.videoview.widget.controls;

import android.view.View;

class VolumeClickListener implements View.OnClickListener {
    final VpControllerFull fullController;

    VolumeClickListener(VpControllerFull fullController) {
        this.fullController = fullController;
    }

    /**
     * A tap sends event EVENT_ID_CLICK_VOLUME_BTN with no data, only when a callback is set.
     */
    public void onClick(View v) {
        if (fullController.callback != null) {
            fullController.callback.onEvent(VideoEvent.EVENT_ID_CLICK_VOLUME_BTN,
                    null);
        }
    }
}
