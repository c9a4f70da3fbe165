/*
 * A SurfaceView that registers itself as its own holder's callback and pins the surface buffer to
 * a fixed size. The size is 1x1 until setViewSize supplies real dimensions. Creation and
 * destruction of the surface are passed on to a SurfaceListener. The current holder is cached so
 * later size changes reach it. surfaceChanged does nothing.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class HtcVideoSurface extends SurfaceView implements SurfaceHolder.Callback {

    private int width;
    private int height;

    private SurfaceListener listener = null;

    private SurfaceHolder holder;

    public HtcVideoSurface(Context context) {
        super(context);

        this.width = 1;
        this.height = 1;
        this.listener = null;
        this.holder = null;

        init(context);
    }

    public HtcVideoSurface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.width = 1;
        this.height = 1;
        this.listener = null;
        this.holder = null;

        init(context);
    }

    public HtcVideoSurface(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.width = 1;
        this.height = 1;
        this.listener = null;
        this.holder = null;

        init(context);
    }

    /**
     * The callback is added and the initial 1x1 fixed size applied as soon as the view is built,
     * before any surface exists.
     */
    private void init(Context context) {
        if (this instanceof SurfaceView) {
            holder = ((SurfaceView) this).getHolder();

            if (holder != null) {
                holder.addCallback(this);
                holder.setFixedSize(width, height);
            }
        }
    }

    public void setListener(SurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSecure(boolean secure) {
        if (this instanceof SurfaceView) {
            super.setSecure(secure);
        }
    }

    /**
     * The size is applied at once while a holder is cached. After surfaceDestroyed has cleared the
     * holder, the size is only recorded in the fields.
     */
    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;

        if (holder != null) {
            holder.setFixedSize(this.width, this.height);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // The cached holder is refreshed only when a listener is set. With no listener the field
        // keeps its earlier value, which is null after a surfaceDestroyed.
        if (listener != null) {
            holder = surfaceholder;
            listener.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Clearing the holder first means setViewSize stops touching a holder whose surface is
        // gone, even when no listener is set.
        holder = null;

        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
    }

    public interface SurfaceListener {
        public void postToSurface(Runnable runnable);

        public void onSurfaceDestroyed();

        public void onSurfaceCreated(SurfaceHolder holder);
    }
}
