/*
 * Receives callbacks from the fragment's view container. A size change sends the display mode to
 * the UI handler, schedules an orientation update and then drains the runnables queued by
 * postRunnable. An inset change updates orientation and tells the event listener whether any inset
 * is set. Touches toggle play in the mini controller case and go to a gesture helper otherwise.
 * postRunnable queues work when there is no session or the audio type is not 0, and runs it at
 * once otherwise.
 */
package com.htc.video.videowidget.videoview;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.widget.ViewContainer;

import java.util.LinkedList;

class ViewContainerListener implements ViewContainer.ViewContainerListener {
    final HtcVideoFgm fragment;
    /**
     * Shared by postRunnable and onSizeChanged and guarded by locking on the list itself. Entries
     * run in insertion order.
     */
    private LinkedList<Runnable> pendingRunnables;

    ViewContainerListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
        this.pendingRunnables = new LinkedList<Runnable>();
    }

    /**
     * Returns false only when a session exists with audio type 0. With no session it returns true,
     * so work is queued.
     */
    private boolean canRunNow() {
        boolean canRun;
        PlaybackSession playerState = this.fragment.getActivePlayerState();
        if(playerState != null && playerState.getAudioType() == 0) {
            canRun = false;
        }
        else {
            canRun = true;
        }

        return canRun;
    }

    final void updateOrientation() {
    	try {
            int dft = this.fragment.getCallerActivity().getWindowManager().getDefaultDisplay().getRotation();
            // Surface rotations 0 and 180 map to controller orientation 1, and 90 and 270 map to
            // 2. For example, a display turned sideways that reports 1 gets 2.
            switch(dft) {
    	            case 0:
    	            case 2:
    	                this.fragment.setControllerOrientation(1);
    	                break;
    	            case 1:
    	            case 3:
    	                this.fragment.setControllerOrientation(2);
    	                break;
    	            default:
    	                this.fragment.setControllerOrientation(1);
    	                break;
            }
        }
    	catch(Exception ex) {
            // Any exception, such as a missing activity, is logged with its stack and leaves the
            // orientation unchanged.
            DebugLog.logWarningWithStack("HtcVideoFgm", ex);
        }
    }

    private boolean useGestureDetector() {
        if(this.fragment.isDmp) {
            return FeatureFlags.GestureSupport.dlnaGestureEnabled;
        }

        return FeatureFlags.isGestureServiceEnabled();
    }


    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        DebugLog.logDebug("HtcVideoFgm", "OnViewContainerChangedListener::onSizeChanged()");
        if(this.fragment.uiHandler != null) {
            // UI_ACTION_SETVIDEOSIZE carries the current display mode.
            MessageHelper.sendIntMessage(HtcVideoFgm.UiHandler.UI_ACTION_SETVIDEOSIZE, this.fragment.displayMode, this.fragment.uiHandler);
        }

        if(this.fragment.viewContainerListener != null) {
            // The rotation update is posted before the drain below, so if it was queued it runs in
            // this same call.
            this.postRunnable(new RotationRunnable(this));
        }


        // While the queue is being drained, postRunnable calls on other threads wait for the lock.
        // A runnable that posts again while running re-enters the lock, and its new entry is
        // drained in the same loop.
        synchronized(this.pendingRunnables) {
            while(!this.pendingRunnables.isEmpty()) {
                this.pendingRunnables.remove(0).run();
            }
        }
    }

        @Override
        public void onFitSystemWindows(Rect rect) {
            boolean video = false;

            // Any positive right, bottom or left inset counts as shown, and the top inset is
            // ignored. For example, only a 24 px top inset reports false.
            if (rect.right>0 || rect.bottom>0 || rect.left>0)
                video = true;
            updateOrientation();
            Bundle data = new Bundle();
            data.putBoolean("is_show", video);
            if (this.fragment.eventListener != null)
                this.fragment.eventListener.onResult(38, data);
        }

    @Override
    public void postRunnable(Runnable runnable) {
        // Queued runnables wait for the next onSizeChanged. Otherwise the runnable runs now on
        // the calling thread.
        if(this.pendingRunnables != null && runnable != null && this.canRunNow()) {
            synchronized(this.pendingRunnables) {
                this.pendingRunnables.add(runnable);
            }

            return;
        }



        runnable.run();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean z = false;
        int action;
        // 601: mini controller
        if (!this.fragment.isDefaultController || this.fragment.controllerHelper == null || this.fragment.controllerHelper.getControllerType() != 601) {
            if (useGestureDetector()) {
                if (this.fragment.twoFingerHelper != null) {
                    z = this.fragment.twoFingerHelper.onTouchEvent(event);
                } else {
                    DebugLog.logWarning("HtcVideoFgm", "Fail to handle touch event due to detector is null");
                }
            } else if (this.fragment.twoFingerListener != null) {
                action = event.getActionMasked();
                switch (action) {
                    // Without the gesture detector only ACTION_UP (1) is passed on, as a single
                    // tap. Every other action is consumed by returning true.
                    case 1:
                        z = this.fragment.twoFingerListener.onSingleTouchUp(event);
                        break;
                    default:
                        z = true;
                        break;
                }
            } else {
                DebugLog.logWarning("HtcVideoFgm", "Fail to handle touch event due to mTFGL is null");
            }
        } else {
            DebugLog.logDebug("HtcVideoFgm", "onTouchEvent mini view case");
            // In this case every touch event calls clickPlayButton and onTouch returns false.
            this.fragment.clickPlayButton();
        }
        return z;
    }
}
