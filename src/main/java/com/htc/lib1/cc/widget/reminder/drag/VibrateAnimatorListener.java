/*
 * Forwards the vibration animator's callbacks to an Animation.AnimationListener, passing null as
 * the animation. A cancel is reported as an end right away.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * It is an {@link Animator.AnimatorListener} which is used for the vibration animation.
 */
class VibrateAnimatorListener implements Animator.AnimatorListener {

  final Animation.AnimationListener listener;
  final CurveDragAnimator owner;
  /**
   * Set by a cancel so that the end callback which follows it is swallowed, giving exactly one
   * onAnimationEnd per cancelled run.
   */
  private boolean canceled;


  VibrateAnimatorListener(CurveDragAnimator owner, Animation.AnimationListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    canceled = true;
    listener.onAnimationEnd(null);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (canceled) {
      // Cleared here so the flag does not swallow the end of a later run.
      canceled = false;
      return;
    }
    listener.onAnimationEnd(null);
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
    listener.onAnimationRepeat(null);
  }

  @Override
  public void onAnimationStart(Animator animation) {
    // Reset on start in case a previous run left the flag set.
    canceled = false;
    listener.onAnimationStart(null);
  }

}
