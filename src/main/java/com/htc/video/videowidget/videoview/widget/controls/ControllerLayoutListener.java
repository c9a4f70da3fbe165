/*
 * Keeps the seek bar's vertical placement in step with the controller layout. Whenever
 * SeekBarContainer reports a layout change, it picks centered placement when lineMode is not 2 and
 * the previous button exists and is visible, and top placement otherwise, including when there is
 * no previous button.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.view.Gravity;
import android.view.View;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.widget.SeekBarContainer;

class ControllerLayoutListener implements SeekBarContainer.LayoutListener {

    final VpControllerFull controller;

    ControllerLayoutListener(VpControllerFull controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChanged() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("VpControllerFull", "onLayout()");
        }

        if (controller.seekBarContainer != null) {
            if ((controller.lineMode != 2) &&
                 (controller.previousButton != null &&
                    controller.previousButton.getVisibility() == View.VISIBLE)) {

                    // Reapplies only when the recorded mode differs. applyLayoutMode leaves the
                    // mode unchanged while heights are still unknown, so centering is retried on
                    // the next layout change.
                    if (controller.seekBarController.getLayoutMode() != Gravity.CENTER_VERTICAL) {
                        controller.seekBarController.applyLayoutMode(Gravity.CENTER_VERTICAL);
                        controller.seekBarContainer.invalidate();
                    }
            } else {
                if (controller.seekBarController.getLayoutMode() != Gravity.TOP) {
                    controller.seekBarController.applyLayoutMode(Gravity.TOP);
                    controller.seekBarContainer.invalidate();
                }
            }
        }
    }
}
