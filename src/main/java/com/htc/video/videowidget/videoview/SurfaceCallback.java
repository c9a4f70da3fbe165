/*
 * Tracks the video surface lifecycle for the fragment. On creation it stores the holder, marks the
 * surface ready, binds it to the player handler, then runs the Runnables queued through
 * postToSurface. On destruction it clears the holder and detaches the display, so queued work
 * waits for the next valid surface.
 */
package com.htc.video.videowidget.videoview;

import android.view.SurfaceHolder;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.widget.HtcVideoSurface;

import java.util.LinkedList;

class SurfaceCallback implements HtcVideoSurface.SurfaceListener {
    /**
     * A first-in, first-out queue of work waiting for a surface, drained in order on the next
     * successful onSurfaceCreated.
     */
    private LinkedList<Runnable> pendingRunnables = null;
    final HtcVideoFgm fragment;

    SurfaceCallback(HtcVideoFgm htcVideoFgm) {
        this.fragment = htcVideoFgm;
        this.pendingRunnables = new LinkedList<>();
    }

    @Override // com.htc.video.videowidget.videoview.widget.HtcVideoSurface.SurfaceListener
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        DebugLog.logDebug("HtcVideoFgm", "\u001b[33m SurfaceHolder.Callback::onSurfaceCreated()  \u001b[0m");
        if (surfaceHolder != null) {
            this.fragment.surfaceHolder = surfaceHolder;
            this.fragment.surfaceReady = true;
            if (this.fragment.playerHandler != null) {
                this.fragment.playerHandler.setDisplay(this.fragment.surfaceHolder);
            }
            // Runnables run after setDisplay, so the player is already bound to the new surface
            // when they run; each one is removed from the queue before it runs.
            while (!this.pendingRunnables.isEmpty()) {
                this.pendingRunnables.remove(0).run();
            }
            return;
        }
        // A null holder leaves the fragment state unchanged and keeps the pending work queued.
        DebugLog.logDebug("HtcVideoFgm", "\u001b[33m SurfaceHolder.Callback::onSurfaceCreated() ,surface is not valid \u001b[0m");
    }

    @Override // com.htc.video.videowidget.videoview.widget.HtcVideoSurface.SurfaceListener
    public void onSurfaceDestroyed() {
        DebugLog.logDebug("HtcVideoFgm", "\u001b[33m SurfaceHolder.Callback::onSurfaceDestroyed()  \u001b[0m");
        this.fragment.surfaceReady = false;
        this.fragment.surfaceHolder = null;
        if (this.fragment.playerHandler != null) {
            this.fragment.playerHandler.setDisplay((SurfaceHolder) null);
        }
    }

    @Override // com.htc.video.videowidget.videoview.widget.HtcVideoSurface.SurfaceListener
    public void postToSurface(Runnable runnable) {
        // Null runnables are ignored. Others are queued even if a surface already exists, and they
        // run only on the next onSurfaceCreated.
        if (this.pendingRunnables != null && runnable != null) {
            this.pendingRunnables.add(runnable);
        }
    }
}
