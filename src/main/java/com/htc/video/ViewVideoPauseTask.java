package com.htc.video;

/**
 * Runs doOpenVideo, the same step that message code 13 triggers.
 */
class ViewVideoPauseTask implements Runnable {
	final ViewVideo viewVideo;
    ViewVideoPauseTask(final ViewVideo viewVideo) {
    	this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        this.viewVideo.doOpenVideo();
    }
};
