/*
 * Click handler that logs the tap and sends event 3016 with no data to VpControllerFull.callback,
 * read at click time. Without a callback, the tap is ignored.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.view.View;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class PreButtonClickListener implements View.OnClickListener {
    final VpControllerFull fullController;

    PreButtonClickListener(VpControllerFull fullController) {
        this.fullController = fullController;
    }

    public void onClick(View v) {
        DebugLog.logDebug("VpControllerFull", "mOnPreBtnListener onClick = ");
        if (fullController.callback != null) {
            fullController.callback.onEvent(3016, null);
        }
    }
}
