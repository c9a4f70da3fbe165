/*
 * Dialog callback that forwards the user's choice to ViewVideo's mediaOutputHelper: positive calls
 * snoozeAlarm, while cancel and negative both call dismissAlarm.
 */
package com.htc.video;

import com.htc.video.widget.DialogManager;

class ViewVideoTvDialogListener implements DialogManager.DialogCallback {
	final ViewVideo viewVideo;
    ViewVideoTvDialogListener(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void onPositive() {
        this.viewVideo.mediaOutputHelper.snoozeAlarm();
    }

    @Override
    public void onCancel() {
        this.viewVideo.mediaOutputHelper.dismissAlarm();
    }

    @Override
    public void onNegative() {
        this.viewVideo.mediaOutputHelper.dismissAlarm();
    }
};
