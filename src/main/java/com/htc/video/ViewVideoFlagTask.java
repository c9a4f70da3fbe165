/*
 * Runnable that, when run, calls ViewVideo.setKeepScreenOn with the boolean captured at
 * construction.
 */
package com.htc.video;

class ViewVideoFlagTask implements Runnable {

	final ViewVideo viewVideo;
	final boolean flag;

    ViewVideoFlagTask(final ViewVideo viewVideo, final boolean flag) {
        this.viewVideo = viewVideo;
        this.flag = flag;
    }

    @Override
    public void run() {
        this.viewVideo.setKeepScreenOn(this.flag);
    }
};
