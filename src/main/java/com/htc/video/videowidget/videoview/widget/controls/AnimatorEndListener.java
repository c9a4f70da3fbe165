/*
 * When the controller's footer animation ends, resets the footer to zero translation, hides it
 * with GONE, drops the controller's animator reference, then reports EVENT_ID_HIDE_CONTROLLER to
 * the callback if one is set.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AnimatorEndListener extends AnimatorListenerAdapter {
    final VpControllerFull owner;
    AnimatorEndListener(VpControllerFull owner) {
        this.owner = owner;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.footerView.setTranslationY(0);
        owner.footerView.setVisibility(View.GONE);
        owner.animator = null;
        if (owner.callback != null) {
            owner.callback.onEvent(VideoEvent.EVENT_ID_HIDE_CONTROLLER, null);
        }
    }

}
