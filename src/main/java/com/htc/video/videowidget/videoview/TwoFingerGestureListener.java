/*
 * Turns touch gestures on the video into playback actions. Outside state 2, a two-finger drag
 * clicks fast-forward or rewind each time the horizontal offset moves by another
 * twoFingerThreshold. In state 2, one click is decided when the pinch ends, from the total travel
 * since the second finger went down. A long single-finger horizontal drag, when interceptMotion is
 * set, resets the two-finger helper and hands a down event to the event listener. Single taps are
 * forwarded to the UI handler.
 */
package com.htc.video.videowidget.videoview;

import android.os.Bundle;
import android.view.MotionEvent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector;

class TwoFingerGestureListener implements TwoFingerGestureDetector.OnGestureListener {
    /**
     * Holds the event captured when the second finger touches down; onPinchEnd measures total
     * travel from it, so onSecondPointerDown must run before onPinchEnd.
     */
    private MotionEvent lastEvent;
    /**
     * Holds the first pointer's x offset from the gesture start at the most recent fast-forward or
     * rewind click; it is reset to 0 on every second pointer down and up.
     */
    private float mLastX = 0.0f;
    final HtcVideoFgm fragment;

    TwoFingerGestureListener(HtcVideoFgm htcVideoFgm) {
        this.fragment = htcVideoFgm;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public boolean onTap(MotionEvent motionEvent) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerTap");
        return true;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public boolean onPinch(MotionEvent motionEvent, MotionEvent motionEvent2) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScroll");
        PlaybackSession activePlayerState = this.fragment.getActivePlayerState();
        if (activePlayerState != null) {
            int state = activePlayerState.getState();
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScroll current state = " + state);
            }
            // A session in state 2 is not handled here and false is returned, as it is with no
            // session; any other state steps forward or back as the fingers move.
            if (state != 2) {
                DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScroll SF, SB");
                handleSfsbMove(motionEvent, motionEvent2);
                return true;
            }
        }
        return false;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public boolean onSecondPointerDown(MotionEvent motionEvent) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScrollBegin");
        this.mLastX = 0.0f;
        this.lastEvent = motionEvent;
        return true;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public void onSingleTouchMove(MotionEvent motionEvent, MotionEvent motionEvent2) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onSingleFingerMoveOver");
        // Acts only when the fragment intercepts motion and the horizontal travel between the two
        // events is at least twoFingerThreshold.
        if (this.fragment.interceptMotion && Math.abs(motionEvent2.getX() - motionEvent.getX()) >= this.fragment.twoFingerThreshold) {
            if (this.fragment.twoFingerHelper != null) {
                this.fragment.twoFingerHelper.reset();
            }
            Bundle bundle = new Bundle();
            // A copy is rewritten as ACTION_DOWN (0) so the receiver sees the drag as the start of
            // a new touch; the incoming event itself is left as is.
            MotionEvent motionEventObtain = MotionEvent.obtain(motionEvent2);
            motionEventObtain.setAction(0);
            bundle.putParcelable("motion_event", motionEventObtain);
            // Result code 30 carries the copied event under the key motion_event.
            this.fragment.eventListener.onResult(30, bundle);
        }
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public boolean onSecondPointerUp(MotionEvent motionEvent) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScrollEnd");
        this.mLastX = 0.0f;
        return true;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public boolean onSingleTouchUp(MotionEvent motionEvent) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onSingleFingerTap");
        // Single taps are not handled here; they are posted to the UI handler as
        // UI_ACTION_FORWARD_EVENT.
        MessageHelper.sendEmptyMessage(HtcVideoFgm.UiHandler.UI_ACTION_FORWARD_EVENT, this.fragment.uiHandler);
        return true;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector.OnGestureListener
    public boolean onPinchEnd(MotionEvent motionEvent) {
        DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScrollFinished");
        PlaybackSession activePlayerState = this.fragment.getActivePlayerState();
        if (activePlayerState != null && activePlayerState.getState() == 2) {
            // Travel is the first pointer's x now minus its x at second pointer down. With a
            // threshold of 50, x = 80 fast-forwards, x = -80 rewinds and x = 30 does nothing.
            float x = motionEvent.getX(0) - this.lastEvent.getX(0);
            if (x > this.fragment.twoFingerThreshold) {
                DebugLog.logInfo("TwoFingerGestureDetector", "onTwoFingerScrollFinished clickFFButton");
                this.fragment.clickFFButton();
            } else if (x < (-this.fragment.twoFingerThreshold)) {
                DebugLog.logInfo("TwoFingerGestureDetector", "onTwoFingerScrollFinished clickRRButton");
                this.fragment.clickRRButton();
            } else {
                DebugLog.logDebug("TwoFingerGestureDetector", "onTwoFingerScrollFinished skip");
            }
            return true;
        }
        // Returns true whether or not a click was made and whether or not a session exists.
        return true;
    }

    /**
     * Clicks at most once per move event, and mLastX keeps the offset at the last click, so the
     * next click needs another full threshold of travel. With a threshold of 50, offsets 30, 55,
     * 90 and 110 give: no click, fast-forward (mLastX becomes 55), no click (35 from the last
     * click), then fast-forward (mLastX becomes 110).
     */
    private void handleSfsbMove(MotionEvent motionEvent, MotionEvent motionEvent2) {
        DebugLog.logDebug("TwoFingerGestureDetector", "penMoveforSFSB");
        if (this.fragment.playerHandler != null) {
            try {
                float x = motionEvent2.getX(0) - motionEvent.getX(0);
                float f = x - this.mLastX;
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("TwoFingerGestureDetector", "penMoveforSFSB e2.x " + motionEvent2.getX(0));
                    DebugLog.logInfo("TwoFingerGestureDetector", "penMoveforSFSB e1.x " + motionEvent.getX(0));
                    DebugLog.logInfo("TwoFingerGestureDetector", "penMoveforSFSB last diff " + this.mLastX);
                    DebugLog.logInfo("TwoFingerGestureDetector", "penMoveforSFSB check point " + f);
                    DebugLog.logInfo("TwoFingerGestureDetector", "penMoveforSFSB move threshold " + this.fragment.twoFingerThreshold);
                }
                if (f >= this.fragment.twoFingerThreshold) {
                    this.fragment.clickFFButton();
                    this.mLastX = motionEvent2.getX(0) - motionEvent.getX(0);
                } else if (f < (-this.fragment.twoFingerThreshold)) {
                    this.fragment.clickRRButton();
                    this.mLastX = motionEvent2.getX(0) - motionEvent.getX(0);
                }
            } catch (Exception e) {
                DebugLog.logInfoException("TwoFingerGestureDetector", e);
            }
        }
    }
}
