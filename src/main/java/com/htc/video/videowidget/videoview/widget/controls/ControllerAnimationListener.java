/*
 * Sets VpControllerFull.animator to null when the animation it listens to ends, dropping the
 * reference to the finished animator.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ControllerAnimationListener extends AnimatorListenerAdapter {
    final VpControllerFull fullController;

    ControllerAnimationListener(VpControllerFull fullController) {
        super();
        this.fullController = fullController;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fullController.animator = null;
    }
}
