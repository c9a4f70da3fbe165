/*
 * Click handler that logs each tap and sends event 3015 with no data to VpControllerFull.callback.
 * Nothing is sent when no callback is set.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.view.View;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class NextButtonClickListener implements View.OnClickListener {
    final VpControllerFull fullController;

    NextButtonClickListener(VpControllerFull fullController) {
        this.fullController = fullController;
    }

    public void onClick(View v) {
        DebugLog.logDebug("VpControllerFull", "mOnNextBtnListener onClick = ");
        if (fullController.callback != null) {
            fullController.callback.onEvent(3015, null);
        }
    }
}
