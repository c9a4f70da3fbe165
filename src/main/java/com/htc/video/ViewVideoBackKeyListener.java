package com.htc.video;

import com.htc.video.widget.DialogManager;

/**
 * Positive and negative both finish the player with status "cancel". Cancel (the back key) does nothing.
 */
class ViewVideoBackKeyListener implements DialogManager.DialogCallback {
	final ViewVideo viewVideo;
    ViewVideoBackKeyListener(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void onPositive() {
        this.viewVideo.doFinish("cancel");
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
