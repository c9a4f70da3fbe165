/*
 * Hosts the player's subtitle views and serves as the SubtitleController anchor, so in-band
 * subtitle widgets draw on top of its children. setSubtitleWidget only records the widget and
 * posts message 0 to a handler on the main looper. applySubtitle swaps the drawn widget, wires its
 * change callback to post message 1, and pairs its attach and detach calls with this view's window
 * state. The widget's size comes from setViewSize or, failing that, the padded view size. draw
 * paints the widget after the children, inside the padding.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the subtitle views of the player, and is the anchor in which the media player draws
 * in-band subtitles (WebVTT): the widget it hands over is applied and drawn on the UI looper.
 */
public class TextContainer extends RelativeLayout implements SubtitleController.Anchor {
    /**
     * Both are set by setSubtitleWidget and are package-visible. appliedSubtitle tracks the widget
     * actually drawn and changes only through applySubtitle.
     */
    SubtitleTrack.RenderingWidget subtitleWidget = null;
    SubtitleTrack.RenderingWidget pendingSubtitle = null;
    private SubtitleTrack.RenderingWidget appliedSubtitle = null;
    private final TextContainerHandler handler = new TextContainerHandler(this, Looper.getMainLooper());
    /**
     * Video area size from setViewSize. A value of 0 means unknown, and updateSubtitleLayout then
     * uses the padded view size.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public TextContainer(Context context) {
        super(context);
    }

    public TextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSubtitleWidget(SubtitleTrack.RenderingWidget widget) {
        subtitleWidget = widget;
        pendingSubtitle = widget;
        Message msg = handler.obtainMessage(0);
        Bundle data = new Bundle();
        // The attach state is captured when the widget is handed over and sent under the key
        // "boolean" with message 0, which the main-looper handler processes later.
        data.putBoolean("boolean", isAttachedToWindow());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public Looper getSubtitleLooper() {
        // Returning the main looper makes the controller call into this anchor on the UI thread,
        // where the views may be touched.
        return Looper.getMainLooper();
    }

    /**
     * Swaps the drawn widget for the given one; its changes redraw this view.
     */
    final void applySubtitle(SubtitleTrack.RenderingWidget widget) {
        // Applying the same widget again is a no-op, so it never gets a second listener or attach
        // call.
        if (appliedSubtitle == widget) {
            return;
        }
        if (appliedSubtitle != null) {
            appliedSubtitle.setOnChangedListener(null);
            // Detach is sent only when attached, keeping the widget's attach and detach calls
            // paired with this view's own.
            if (isAttachedToWindow()) {
                appliedSubtitle.onDetachedFromWindow();
            }
        }
        appliedSubtitle = widget;
        if (widget != null) {
            widget.setOnChangedListener(new SubtitleTrack.RenderingWidget.OnChangedListener() {
                @Override
                public void onChanged(SubtitleTrack.RenderingWidget w) {
                    // Change callbacks post message 1 to the main-looper handler instead of
                    // redrawing directly.
                    handler.sendEmptyMessage(1);
                }
            });
            if (isAttachedToWindow()) {
                widget.onAttachedToWindow();
            }
        }
    }

    /**
     * The widget fills the video area, or this view until the video size is known.
     */
    final void updateSubtitleLayout() {
        if (appliedSubtitle != null) {
            // Example: with no video size, a view 1080px wide with 20px left and right padding
            // gives 1040px.
            int width = viewWidth > 0 ? viewWidth : getWidth() - getPaddingLeft() - getPaddingRight();
            int height = viewHeight > 0 ? viewHeight : getHeight() - getPaddingTop() - getPaddingBottom();
            appliedSubtitle.setSize(width, height);
        }
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateSubtitleLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSubtitleLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (appliedSubtitle != null) {
            // The canvas is saved and restored so the padding translation does not leak into later
            // drawing. The widget draws after super.draw, so it appears above the child views.
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            appliedSubtitle.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (appliedSubtitle != null) {
            appliedSubtitle.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (appliedSubtitle != null) {
            appliedSubtitle.onDetachedFromWindow();
        }
    }
}
