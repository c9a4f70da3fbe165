package com.htc.video.videowidget.videoview;

class ControllerRunnable implements Runnable {
    final HtcVideoFgm fragment;

    ControllerRunnable(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Defers reloadPlayback; this runnable holds no state of its own.
        this.fragment.reloadPlayback();
    }
}
