/*
 * Runnable that calls checkDrmAndOpenVideo on the held ViewVideo each time it runs.
 */
package com.htc.video;

class ViewVideoRefreshTask implements Runnable {
	final ViewVideo viewVideo;
    ViewVideoRefreshTask(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        this.viewVideo.checkDrmAndOpenVideo();
    }
};
