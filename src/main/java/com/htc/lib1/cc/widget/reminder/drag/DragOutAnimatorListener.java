/*
 * Adapts animator callbacks of the drag-out animation to an Animation.AnimationListener, passing
 * null as the animation. It makes sure the end is reported once per run, whether the run finishes
 * or is cancelled.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * It is an {@link Animator.AnimatorListener} which is used for the animation that moves
 * the dragged view out.
 */
class DragOutAnimatorListener implements Animator.AnimatorListener {

  final Animation.AnimationListener listener;
  final CurveDragAnimator owner;
  /**
   * A cancel is followed by an end callback, so this flag stops a second onAnimationEnd from
   * reaching the listener.
   */
  private boolean endNotified;


  DragOutAnimatorListener(CurveDragAnimator owner, Animation.AnimationListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    notifyEnd();
  }

  private void notifyEnd() {
    if (!endNotified) {
      endNotified = true;
      listener.onAnimationEnd(null);
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    notifyEnd();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
    listener.onAnimationRepeat(null);
  }

  @Override
  public void onAnimationStart(Animator animation) {
    // Cleared on start so a restarted animator can report its end again.
    endNotified = false;
    listener.onAnimationStart(null);
  }
}
