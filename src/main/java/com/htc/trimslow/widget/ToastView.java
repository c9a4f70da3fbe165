/*
 * Provides a text view that can fade itself out and then leave the layout.
 */
package com.htc.trimslow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

public class ToastView extends TextView {

    public ToastView(Context context) {
        super(context);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fades the view from opaque to transparent over 1000 ms, then sets it GONE so it no longer
     * takes space in the layout.
     */
    public void startAnimation() {
        AnimationSet animationSet = new AnimationSet(true); // true means all sub animations share this set's interpolator

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);

        startAnimation(animationSet);
        // Takes effect even though it is set after startAnimation(), since the animation runs from
        // the view's next draw. Fill-after holds the transparent end state until the listener
        // hides the view.
        animationSet.setFillAfter(true);
        
        animationSet.setAnimationListener(new Animation.AnimationListener() {            
            @Override
            public void onAnimationStart(Animation animation) {         
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {             
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                ToastView.this.setVisibility(View.GONE);
            }
        });
    }
}
