/*
 * Applies each frame of the return animation. If the view has lost its parent, it cancels the
 * animator. Otherwise it scrolls the view by the negated moveX and moveY offsets.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.ValueAnimator;
import android.view.View;

class DragBackUpdater implements android.animation.ValueAnimator.AnimatorUpdateListener {

  final View view;
  final CurveDragAnimator owner;

  DragBackUpdater(CurveDragAnimator owner, View view) {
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
    final int moveX = (Integer) animation.getAnimatedValue("moveX");
    final int moveY = (Integer) animation.getAnimatedValue("moveY");
    // Negating means a positive offset shows the content further right and down; 0,0 restores the
    // unscrolled view.
    view.scrollTo(-moveX, -moveY);
  }
}
