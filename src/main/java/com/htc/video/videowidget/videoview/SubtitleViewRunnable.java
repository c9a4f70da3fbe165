package com.htc.video.videowidget.videoview;

/**
 * Builds the subtitle view in the view container for the display rotation at run time.
 */
class SubtitleViewRunnable implements Runnable {
    final HtcVideoFgm fragment;

    SubtitleViewRunnable(HtcVideoFgm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int rotation = this.fragment.getCallerActivity().getWindowManager().getDefaultDisplay().getRotation();
        this.fragment.initSubtitleView(this.fragment.viewContainer, rotation);
    }
}
