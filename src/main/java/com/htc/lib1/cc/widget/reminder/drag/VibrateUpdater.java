/*
 * Applies each frame of the vibration animation. If the view has lost its parent, it cancels the
 * animator. Otherwise it scrolls the view vertically by the negated offset.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.ValueAnimator;
import android.view.View;

class VibrateUpdater implements android.animation.ValueAnimator.AnimatorUpdateListener {

  final View view;
  final CurveDragAnimator owner;

  VibrateUpdater(CurveDragAnimator owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (null == animation || null == view) return;
    if (null == view.getParent()) {
      animation.cancel();
      return;
    }
    // The unnamed getAnimatedValue returns the first holder's value, which is the single moveY
    // holder animateVibration sets.
    final int moveY = (Integer) animation.getAnimatedValue();
    view.scrollTo(0, -moveY);
  }
}
