/*
 * Maps gestures on the DMC view to fragment actions. During a two-finger drag, each horizontal
 * movement of miDefaultInterval past the last step is one forward or backward step through
 * clickFForRRButton, where false means forward. When the pinch ends on ACTION_UP, the direction of
 * the total movement since onSecondPointerDown picks one more step. A single tap toggles play, and
 * a long enough single-finger drag is handed off as event 30 while the fragment intercepts events.
 * onPinchEnd reads beginEvent, so onSecondPointerDown must run first.
 */
package com.htc.video.videowidget.videoDMC;

import android.os.Bundle;
import android.view.MotionEvent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector;

class TwoFingerGestureListener implements TwoFingerGestureDetector.OnGestureListener {
	private static final String TAG = "DMCFgm";
	/**
	 * Second-finger-down event, the origin onPinchEnd measures the final direction from.
	 */
	private MotionEvent beginEvent;
	final DMCFgm fragment;
	/**
	 * Offset from the begin event at which the last step fired. Later steps measure from here, so
	 * each miDefaultInterval of travel fires at most one step.
	 */
	private float lastDelta;

	TwoFingerGestureListener(DMCFgm fragment) {
		this.fragment = fragment;
		lastDelta = 0f;
	}

	//For SF, SB with devide scrolling.
	private void seekByFingerMove(MotionEvent mBegin, MotionEvent e2) {
		DebugLog.logDebug(TAG, "penMoveforSFSB");
		try{
			
			float diff;
			// Example: miDefaultInterval 50, lastDelta 100, finger now 160 from start. diff is 60 >= 50, so
			// a forward step fires and lastDelta becomes 160.
			diff = (e2.getX(0) -  mBegin.getX(0)) - lastDelta;
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(TAG, "penMoveforSFSB e2.x " + e2.getX(0));
				DebugLog.logInfo(TAG, "penMoveforSFSB e1.x " + mBegin.getX(0));
				DebugLog.logInfo(TAG, "penMoveforSFSB last diff " + lastDelta);
				DebugLog.logInfo(TAG, "penMoveforSFSB check point " + diff);
				DebugLog.logInfo(TAG, "penMoveforSFSB move threshold " + fragment.miDefaultInterval);
			}
			// Reaching the threshold exactly counts as a step forward, while the backward test
			// below needs to pass it strictly.
			if (diff >= fragment.miDefaultInterval) {
				DebugLog.logDebug(TAG, "penMoveforSFSB stepForward");
				// The button call only happens when the start event's action is ACTION_UP, but
				// lastDelta still moves on when it does not.
				if(mBegin.getAction() == MotionEvent.ACTION_UP){
					fragment.clickFForRRButton(false);
				}
				lastDelta = e2.getX(0) - mBegin.getX(0);
			} else if (diff < -fragment.miDefaultInterval) {
				DebugLog.logDebug(TAG, "penMoveforSFSB stepBackward");
				if(mBegin.getAction() == MotionEvent.ACTION_UP){
					fragment.clickFForRRButton(true);
				}
				lastDelta = e2.getX(0) - mBegin.getX(0);
			}
		}catch(Exception e){
			// Any exception is logged and swallowed, so a bad pointer index ends only this move
			// update.
			DebugLog.logWarningWithStack(TAG, e );
		}
	}
		
	@Override
	public boolean onTap(MotionEvent e) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onTwoFingerTap");
		return true;
	}

	@Override
	public boolean onSingleTouchUp(MotionEvent e) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onSingleFingerTap");
		// Toggles play only for a finger lift while the controller is enabled.
		if(fragment.mbIsCtrlerEnable && e.getAction() == MotionEvent.ACTION_UP){
			fragment.clickPlayButton();
		}
		return true;
	}

	@Override
	public void onSingleTouchMove(MotionEvent e1, MotionEvent e2) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onSingleFingerMoveOver");
		// A drag past miDefaultInterval is forwarded as event 30. It sends a copy of e2 relabelled
		// ACTION_DOWN, leaving e2 unchanged.
		if(fragment.mIsInterceptMotionEvent && 
				Math.abs((e2.getX() - e1.getX())) >= fragment.miDefaultInterval){
			fragment.mTwoFingerGestureDetector.reset();
			Bundle data = new Bundle();
			MotionEvent event = MotionEvent.obtain(e2);
			event.setAction(android.view.MotionEvent.ACTION_DOWN);
	        data.putParcelable("motion_event", event);
	        fragment.mEventListener.onEvent(30, data);
		}
	}

	@Override
	public boolean onSecondPointerDown(MotionEvent e) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onTwoFingerScrollBegin");
		// A new two-finger gesture measures steps from its own start again.
		lastDelta = 0f;
		beginEvent = e;
		return true;
	}

	@Override
	public boolean onSecondPointerUp(MotionEvent e) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onTwoFingerScrollEnd");
		lastDelta = 0f;
		return true;
	}

	@Override
	public boolean onPinch(MotionEvent e1, MotionEvent e2) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onTwoFingerScroll");
		DebugLog.logDebug(TAG, "onTwoFingerScroll SF, SB");
		seekByFingerMove(e1, e2);
		return true;
	}

	@Override
	public boolean onPinchEnd(MotionEvent e) {
		DebugLog.logDebug(TAG, "[OnTwoFingerGestureListener] onTwoFingerScrollFinished");
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "onTwoFingerScrollFinished FF, REW");
			DebugLog.logInfo(TAG, "onTwoFingerScrollFinished e.x " + e.getX(0));
			DebugLog.logInfo(TAG, "onTwoFingerScrollFinished mBegin.x " + beginEvent.getX(0));
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// Zero net movement falls to the else branch and counts as backward.
			if (e.getX(0) - beginEvent.getX(0) > 0.0) {
				fragment.clickFForRRButton(false);
			} else {
				fragment.clickFForRRButton(true);
			}
		}
		
		return true;
	}
}
