/*
 * A LinearLayout that forwards every touch event reaching its own onTouchEvent to an optional
 * listener, and always reports the event as consumed.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class ButtonContainer extends LinearLayout {

    private TouchListener listener = null;

    public ButtonContainer(Context context) {
        super(context);

        setup(context);
    }

    public ButtonContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setup(context);
    }

    public ButtonContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        setup(context);
    }

    private void setup(Context context) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.logInfo("ButtonContainer", "onTouchEvent");

        if (listener != null) {
            listener.onTouch(event);
        }

        // Returning true even with no listener set keeps the rest of the gesture coming to this
        // view instead of passing it to the parent.
        return true;
    }

    /**
     * Passing null removes the listener; touches are still consumed.
     */
    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public interface TouchListener {
        public void onTouch(MotionEvent event);
    }
}
