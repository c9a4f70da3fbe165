package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * It is an {@link Animator.AnimatorListener} which forwards the callbacks of a tile animation
 * to an {@link Animation.AnimationListener}. A cancel is reported as an end.
 */
class TileAnimatorListener implements android.animation.Animator.AnimatorListener {

  /**
   * Every callback passes null in place of an Animation, so the listener must not use its
   * argument.
   */
  final Animation.AnimationListener listener;
  final BaseTile.TileAnimator tile;
  private boolean cancelled;

  TileAnimatorListener(BaseTile.TileAnimator tile, Animation.AnimationListener listener) {
    this.tile = tile;
    this.listener = listener;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    // The listener is told the tile animation finished whether it ended or was cancelled.
    cancelled = true;
    listener.onAnimationEnd(null);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (cancelled) {
      cancelled = false;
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
    listener.onAnimationStart(null);
  }


}
