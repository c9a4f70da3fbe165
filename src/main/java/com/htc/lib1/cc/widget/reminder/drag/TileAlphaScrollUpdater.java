/*
 * Applies each frame of a vertical tile animation. If the view has lost its parent, it cancels the
 * animator. Otherwise it scrolls by the negated moveY, and it sets alpha from myAlpha only when
 * fadeAlpha is true.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.ValueAnimator;
import android.view.View;

class TileAlphaScrollUpdater implements android.animation.ValueAnimator.AnimatorUpdateListener {

  final BaseTile.TileAnimator tile;
  final View view;
  final boolean fadeAlpha;

  TileAlphaScrollUpdater(BaseTile.TileAnimator tile, View view, boolean fadeAlpha) {
    this.tile = tile;
    this.view = view;
    this.fadeAlpha = fadeAlpha;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (null == animation || null == view) return;
    if (null == view.getParent()) {
      animation.cancel();
      return;
    }
    // When fadeAlpha is false, the animator need not carry a myAlpha holder.
    if (fadeAlpha) {
      final float alpha = (Float) animation.getAnimatedValue("myAlpha");
      view.setAlpha(alpha);
    }
    final int moveY = (Integer) animation.getAnimatedValue("moveY");
    // The horizontal scroll is forced to 0 on every frame.
    view.scrollTo(0, -moveY);
  }
}
