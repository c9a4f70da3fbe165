package com.htc.video.videowidget.videoview;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final HtcVideoFgm fragment;

    DismissClickListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Runs the same clickPlayButton as footer event 3001, but without checking the seeking
        // flag.
        this.fragment.clickPlayButton();
    }
}
