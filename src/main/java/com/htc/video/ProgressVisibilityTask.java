/*
 * Runnable that makes the action bar progress visible at rotations 0 and 180 and hides it at 90
 * and 270. It does nothing while actionBarController is null.
 */
package com.htc.video;

import android.view.Surface;

class ProgressVisibilityTask implements Runnable {

	final ViewVideo viewVideo;

    ProgressVisibilityTask(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        if (this.viewVideo.actionBarController != null) {
            int rotation = this.viewVideo.getRotation();
            if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) {
                this.viewVideo.actionBarController.setProgressVisible(true);
            } else {
                this.viewVideo.actionBarController.setProgressVisible(false);
            }
        }
    }
};
