/*
 * Finishes a fade on a StrokeTextViewImp: when the animation ends it clears the view's stored
 * animation, restores full opacity, and shows the text captured when this listener was built.
 */
package com.htc.video.videowidget.videoview.widget;

import android.view.animation.Animation;

class StrokeTextFadeListener implements Animation.AnimationListener {

    final StrokeTextViewImp textView;
    final CharSequence text;

    StrokeTextFadeListener(final StrokeTextViewImp textView, final CharSequence text) {
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        textView.animation = null;

        textView.setAlpha(1);

        textView.setText(text);
    }
}
