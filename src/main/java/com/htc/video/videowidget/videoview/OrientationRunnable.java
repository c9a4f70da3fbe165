/*
 * When run, applies a configuration's orientation to the fragment's controller: portrait maps to
 * controller orientation 1 and anything else to 2.
 */
package com.htc.video.videowidget.videoview;

import android.content.res.Configuration;

class OrientationRunnable implements Runnable {
    final HtcVideoFgm fragment;
    final Configuration config;
    OrientationRunnable(HtcVideoFgm fragment, Configuration config) {
        super();
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void run() {
        // Configuration.ORIENTATION_PORTRAIT is 1, so landscape and undefined both take the else
        // branch.
        if(1 == this.config.orientation) {
            this.fragment.setControllerOrientation(1);
        }
        else {
            this.fragment.setControllerOrientation(2);
        }
    }
}
