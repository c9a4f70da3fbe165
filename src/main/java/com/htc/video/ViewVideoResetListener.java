/*
 * Dialog callback in which positive dismisses the dialog and then reopens the video at currentUri,
 * negative finishes the player with reason "cancel", and cancel does nothing.
 */
package com.htc.video;

import com.htc.video.widget.DialogManager;

class ViewVideoResetListener implements DialogManager.DialogCallback {
	final ViewVideo viewVideo;
    ViewVideoResetListener(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void onPositive() {
        this.viewVideo.dismissDialog();
        this.viewVideo.openVideo(this.viewVideo.currentUri);
    }

    @Override
    public void onCancel() {
        ;
    }

    @Override
    public void onNegative() {
        this.viewVideo.doFinish("cancel");
    }
};
