/*
 * Listens for the end of an animation on a CameraButton and then drops the button's animator
 * reference, leaving its other view state unchanged.
 */
package com.htc.video.videowidget.videoview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CameraButtonClearAnimatorListener extends AnimatorListenerAdapter {
    final CameraButton button;

    CameraButtonClearAnimatorListener(final CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        button.animator = null;
    }
}
