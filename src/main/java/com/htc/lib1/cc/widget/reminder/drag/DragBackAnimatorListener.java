package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * It is an {@link Animator.AnimatorListener} which is used for the animation that moves
 * the dragged view back to its original location.
 */
class DragBackAnimatorListener implements Animator.AnimatorListener {

  /**
   * Callbacks receive null instead of an Animation, so the listener must not rely on that
   * argument.
   */
  final Animation.AnimationListener listener;
  final CurveDragAnimator owner;
  private boolean canceled;


  DragBackAnimatorListener(CurveDragAnimator owner, Animation.AnimationListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    // A cancel, for example from a detached view, is reported as an end, so the listener learns
    // the return has finished.
    canceled = true;
    listener.onAnimationEnd(null);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (canceled) {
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
    canceled = false;
    listener.onAnimationStart(null);
  }
}
