/*
 * When run, rebuilds the fragment's controller view for the display's current rotation. The
 * rotation is read from the caller activity's default display on each run.
 */
package com.htc.video.videowidget.videoview;

class RotationUpdateTask implements Runnable {
    final HtcVideoFgm fragment;

    RotationUpdateTask(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int rotation = this.fragment.getCallerActivity().getWindowManager().getDefaultDisplay().getRotation();
        this.fragment.setupControllerView(this.fragment.viewContainer, rotation);
    }
}
