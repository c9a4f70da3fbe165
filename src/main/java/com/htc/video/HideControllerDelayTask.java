/*
 * Runnable that calls hideController on the ViewVideo held since construction each time it runs.
 */
package com.htc.video;

class HideControllerDelayTask implements Runnable {
	final ViewVideo viewVideo;
    HideControllerDelayTask(final ViewVideo viewVideo) {
    	this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        this.viewVideo.hideController();
    }
};
