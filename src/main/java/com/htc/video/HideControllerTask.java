/*
 * Runnable that calls hideController on the held ViewVideo, as HideControllerDelayTask does.
 */
package com.htc.video;

class HideControllerTask implements Runnable {

	final ViewVideo viewVideo;

    HideControllerTask(ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        this.viewVideo.hideController();
    }
};
