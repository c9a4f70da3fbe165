/*
 * Runnable that, when run, calls setNfcMessage on the ViewVideo given to its constructor.
 */
package com.htc.video;

class ControlsRefreshTask implements Runnable {
	final ViewVideo viewVideo;
    ControlsRefreshTask(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        this.viewVideo.setNfcMessage();
    }
};
