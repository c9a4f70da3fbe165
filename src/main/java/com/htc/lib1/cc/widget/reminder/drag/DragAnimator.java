package com.htc.lib1.cc.widget.reminder.drag;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

/**
 * It is a base class that is for drag drop animation. It provide function for each kind of animation,
 * like drag, animate back, vibration.
 */
public class DragAnimator {

  /**
   * Start animation while the dragged view is going to be removed.
   * @param view target {@link View} use for animation.
   * @param listener for animation listener.
   * @param data animation data.
   * @return if it is true means success, otherwise it is negative result.
   */
  public boolean animateDragOut(View view, Animation.AnimationListener listener, Bundle data) {
    // The base class starts no animation and always reports failure. Subclasses override it to
    // animate.
    return false;
  }

  /**
   * Start animation that moves the dragged view back to its original location.
   * @param view target {@link View} use for animation.
   * @param listener for animation listener.
   * @param data animation data.
   * @return if it is true means success, otherwise it is negative result.
   */
  public boolean animateReturn(View view, Animation.AnimationListener listener, Bundle data) {
    // Returns false without touching the view or the listener.
    return false;
  }

  /**
   * Start vibration animation of the view.
   * @param view target {@link View} use for animation.
   * @param listener for animation listener.
   * @param data animation data.
   * @return if it is true means success, otherwise it is negative result.
   */
  public boolean animateVibration(View view, Animation.AnimationListener listener, Bundle data) {
    // Likewise, no vibration runs and false is returned.
    return false;
  }

}
