package com.htc.video.videowidget.videoview.widget.controls;

import android.view.View;

class ButtonClickListener3008 implements View.OnClickListener {
    final VpControllerFull fullController;

    ButtonClickListener3008(VpControllerFull fullController) {
        this.fullController = fullController;
    }

    /**
     * A tap sends event 3008 with no data, only when a callback is set.
     */
    public void onClick(View v) {
        if (fullController.callback != null) {
            fullController.callback.onEvent(3008, null);
        }
    }
}
