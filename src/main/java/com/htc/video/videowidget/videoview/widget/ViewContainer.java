/*
 * Lays out the video views and forwards size changes, system window insets and touch events to one
 * ViewContainerListener, keeping the latest insets so callers can read the right, left and bottom
 * edges. With no listener set, size and inset changes are only logged and touches go unhandled.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class ViewContainer extends RelativeLayout {

    public interface ViewContainerListener {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
        public void onFitSystemWindows(Rect rect);
        public void postRunnable(Runnable ri);
        public boolean onTouch(MotionEvent event);
    }

    /**
     * Starts at all zeros, so the inset getters return 0 until fitSystemWindows first runs.
     */
    private final Rect insets = new Rect();
    private ViewContainerListener listener;

    public ViewContainer(final Context context) {
        super(context);
    }

    public ViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getRightInset() {
        return insets != null ? insets.right : 0;
    }

    public int getLeftInset() {
        return insets != null ? insets.left : 0;
    }

    public int getBottomInset() {
        return insets != null ? insets.bottom : 0;
    }

    @Override
    protected boolean fitSystemWindows(final Rect insets) {
        // The values are copied into this view's own Rect, so later changes to the passed Rect do
        // not affect the getters.
        this.insets.set(insets);

        DebugLog.logInfo("ViewContainer", "fitSystemWindows right = " + getRightInset());
        DebugLog.logInfo("ViewContainer", "fitSystemWindows bottom = " + getBottomInset());

        if (listener != null) {
            listener.onFitSystemWindows(insets);
        }

        // Returning true marks the insets as consumed, so they are not passed on to other views.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        DebugLog.logInfo("ViewContainer", "onSizeChanged w = " + oldw + " -> " + w);
        DebugLog.logInfo("ViewContainer", "onSizeChanged w = " + oldh + " -> " + h);

        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returns false without a listener, so the touch is not consumed and goes back to the
        // parent.
        return listener != null ? listener.onTouch(event) : false;
    }

    public void setListener(ViewContainerListener l) {
        this.listener = l;
    }
}
