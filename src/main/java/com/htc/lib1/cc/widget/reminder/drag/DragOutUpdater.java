/*
 * Applies each frame of the drag-out animation. If the view has lost its parent, it cancels the
 * animator. Otherwise it sets the view's alpha from myAlpha and scrolls the view by the negated
 * moveX and moveY offsets.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.ValueAnimator;
import android.view.View;

class DragOutUpdater implements android.animation.ValueAnimator.AnimatorUpdateListener {

  final View view;
  final CurveDragAnimator owner;

  DragOutUpdater(CurveDragAnimator owner, View view) {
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
    // The cast needs myAlpha to be a float holder, as animateDragOut builds it.
    final float alpha = (Float) animation.getAnimatedValue("myAlpha");
    view.setAlpha(alpha);

    final int moveX = (Integer) animation.getAnimatedValue("moveX");
    final int moveY = (Integer) animation.getAnimatedValue("moveY");
    view.scrollTo(-moveX, -moveY);
  }
}
