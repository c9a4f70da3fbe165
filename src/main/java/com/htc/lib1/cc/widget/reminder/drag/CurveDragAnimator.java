/*
 * Runs three property animations on a dragged view: sliding it up while fading it out, sliding it
 * back to its origin, and shaking it vertically along a keyframe table the caller supplies. Each
 * method reads positions from the Bundle and packs offsets into holders named moveX, moveY and
 * myAlpha. It then starts an ObjectAnimator that carries a listener adapter and an updater. The
 * updater reads those holders back by name on every frame and scrolls the view, so the names here
 * must match the ones the updaters ask for.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

public class CurveDragAnimator extends DragAnimator {

  /**
   * One instance is shared by every drag-out and return animator this object starts; the vibration
   * animator does not use it.
   */
  private CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.34f, 0.74f, 0.00f, 1.00f);

  @Override
  public boolean animateDragOut(View view, Animation.AnimationListener listener, Bundle data) {

    boolean result = false;
    // A missing view, listener or data returns false without starting anything, so the caller's
    // listener gets no callbacks.
    if (null == view || null == listener || null == data) return result;

    final int originY = data.getInt("OriginalY", 0);
    final int dragViewTop = data.getInt("DragViewTop", 0);
    final int originX = data.getInt("OriginalX", 0);
    final int dragViewLeft = data.getInt("DragViewLeft", 0);
    final int dragViewHeight = data.getInt("DragViewHeight", 0);

    // Start and end are both dragViewLeft - originX, which holds the horizontal offset where the
    // drag left it. The holder is still needed because DragOutUpdater reads moveX on every frame.
    final PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt(
        "moveX", dragViewLeft - originX, dragViewLeft - originX);
    // moveY runs from the current offset to -dragViewHeight - originY. For example, originY 100,
    // dragViewTop 160 and dragViewHeight 50 give 60 to -150, so scrollY goes from -60 to 150 while
    // myAlpha fades from 1 to 0.
    final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofInt("moveY", dragViewTop - originY, -dragViewHeight - originY),
        PropertyValuesHolder.ofFloat("myAlpha", 1f, 0f), pvhX);
    if (null != animator) {
      animator.setDuration(400);
      if (null != interpolator) {
        animator.setInterpolator(interpolator);
      }
      animator.addListener(new DragOutAnimatorListener(this, listener));
      animator.addUpdateListener(new DragOutUpdater(this, view));

      animator.start();
      result = true;
    }
    return result;
  }

  @Override
  public boolean animateReturn(View view, Animation.AnimationListener listener, Bundle data) {
    boolean result = false;
    if (null == view || null == listener || null == data) return result;

    final int originX = data.getInt("OriginalX", 0);
    final int originY = data.getInt("OriginalY", 0);
    final int dragViewLeft = data.getInt("DragViewLeft", 0);
    final int dragViewTop = data.getInt("DragViewTop", 0);

    // Both offsets run from where the drag left the view to 0, leaving it unscrolled. For example,
    // originX 20 and dragViewLeft 50 give moveX from 30 to 0.
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("moveX",
        dragViewLeft - originX, 0);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofInt("moveY", dragViewTop - originY, 0), pvhX);
    if (null != animator) {
      animator.setDuration(400);
      if (null != interpolator) {
        animator.setInterpolator(interpolator);
      }
      animator.addListener(new DragBackAnimatorListener(this, listener));
      animator.addUpdateListener(new DragBackUpdater(this, view));
      animator.start();
      result = true;
    }
    return result;
  }

  @Override
  public boolean animateVibration(View view, Animation.AnimationListener listener, Bundle data) {

    boolean result = false;
    // A null Bundle is let through here, but it still yields false because there is then no
    // vibration array.
    if (null == view || null == listener) return result;
    int[] vibration = null;
    if (null != data) {
      vibration = data.getIntArray("vibration");
    }
    if (null == vibration) return result;

    final int dataLen = vibration.length;
    final int animatorDuration;
    final PropertyValuesHolder pvhY;
    // Only tables of exactly 15 or 30 moveY values are accepted; any other length returns false.
    // The values become keyframes spaced evenly from fraction 0 to 1: about 1/14 apart over 462
    // ms, or about 1/29 apart over 1000 ms. Each step lasts roughly 33 to 35 ms.
    switch (dataLen) {
      case 15:
        animatorDuration = 462;
        pvhY = PropertyValuesHolder.ofKeyframe("moveY",
                Keyframe.ofInt(0f, vibration[0]),
                Keyframe.ofInt(0.071f, vibration[1]),
                Keyframe.ofInt(0.142f, vibration[2]),
                Keyframe.ofInt(0.214f, vibration[3]),
                Keyframe.ofInt(0.285f, vibration[4]),
                Keyframe.ofInt(0.357f, vibration[5]),
                Keyframe.ofInt(0.428f, vibration[6]),
                Keyframe.ofInt(0.5f, vibration[7]),
                Keyframe.ofInt(0.571f, vibration[8]),
                Keyframe.ofInt(0.642f, vibration[9]),
                Keyframe.ofInt(0.714f, vibration[10]),
                Keyframe.ofInt(0.785f, vibration[11]),
                Keyframe.ofInt(0.857f, vibration[12]),
                Keyframe.ofInt(0.928f, vibration[13]),
                Keyframe.ofInt(1f, vibration[14]));
        break;
      case 30:
        animatorDuration = 1000;
        pvhY = PropertyValuesHolder.ofKeyframe("moveY",
                Keyframe.ofInt(0f, vibration[0]),
                Keyframe.ofInt(0.034f, vibration[1]),
                Keyframe.ofInt(0.069f, vibration[2]),
                Keyframe.ofInt(0.103f, vibration[3]),
                Keyframe.ofInt(0.138f, vibration[4]),
                Keyframe.ofInt(0.172f, vibration[5]),
                Keyframe.ofInt(0.207f, vibration[6]),
                Keyframe.ofInt(0.241f, vibration[7]),
                Keyframe.ofInt(0.276f, vibration[8]),
                Keyframe.ofInt(0.31f, vibration[9]),
                Keyframe.ofInt(0.345f, vibration[10]),
                Keyframe.ofInt(0.379f, vibration[11]),
                Keyframe.ofInt(0.414f, vibration[12]),
                Keyframe.ofInt(0.448f, vibration[13]),
                Keyframe.ofInt(0.483f, vibration[14]),
                Keyframe.ofInt(0.517f, vibration[15]),
                Keyframe.ofInt(0.552f, vibration[16]),
                Keyframe.ofInt(0.586f, vibration[17]),
                Keyframe.ofInt(0.621f, vibration[18]),
                Keyframe.ofInt(0.655f, vibration[19]),
                Keyframe.ofInt(0.69f, vibration[20]),
                Keyframe.ofInt(0.724f, vibration[21]),
                Keyframe.ofInt(0.759f, vibration[22]),
                Keyframe.ofInt(0.793f, vibration[23]),
                Keyframe.ofInt(0.828f, vibration[24]),
                Keyframe.ofInt(0.862f, vibration[25]),
                Keyframe.ofInt(0.897f, vibration[26]),
                Keyframe.ofInt(0.931f, vibration[27]),
                Keyframe.ofInt(0.966f, vibration[28]),
                Keyframe.ofInt(1f, vibration[29]));
        break;
      default:
        return result;
    }

    // No interpolator is set here, so ValueAnimator's default applies across the keyframe
    // sequence; only moveY is animated.
    final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY);
    if (null == animator) return result;
    animator.setDuration(animatorDuration);
    animator.addListener(new VibrateAnimatorListener(this, listener));
    animator.addUpdateListener(new VibrateUpdater(this, view));
    animator.start();
    result = true;
    return result;
  }
}
