/*
 * Completes a hide animation on a CameraButton: when the animator ends it resets the horizontal
 * translation to zero, removes the button from layout with GONE, and drops the animator reference.
 */
package com.htc.video.videowidget.videoview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CameraButtonHideListener extends AnimatorListenerAdapter {
    final CameraButton button;

    CameraButtonHideListener(final CameraButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        button.setTranslationX(0);
        button.setVisibility(View.GONE);
        button.animator = null;
    }
}
