/*
 * Click handler that logs the tap and sends event 3017 with no data to VpControllerFull.callback.
 * The callback is checked at click time, so taps made before one is set do nothing.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.view.View;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class StopButtonClickListener implements View.OnClickListener {
    final VpControllerFull fullController;

    StopButtonClickListener(VpControllerFull fullController) {
        this.fullController = fullController;
    }

    public void onClick(View v) {
        DebugLog.logDebug("VpControllerFull", "mOnStopBtnListener onClick = ");
        if (fullController.callback != null) {
            fullController.callback.onEvent(3017, null);
        }
    }
}
