/*
 * Sends touches on the controller view to the fragment's two-finger gesture detector first. If
 * there is no detector, or it does not consume the event, a finger lift toggles play while the
 * controller is enabled. Every touch is reported as consumed.
 */
package com.htc.video.videowidget.videoDMC;

import android.view.MotionEvent;
import android.view.View;

class ControllerTouchListener implements View.OnTouchListener {
	final DMCFgm fragment;

	ControllerTouchListener(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean bres = false;
		if (null != fragment.mTwoFingerGestureDetector) {
			bres = fragment.mTwoFingerGestureDetector.onTouchEvent(event);
			if (bres) {
				return true;
			}
		}

		if (!bres && event.getAction() == MotionEvent.ACTION_UP) {
			if (fragment.mbIsCtrlerEnable) {
				fragment.clickPlayButton();
			}
		}
		return true;
	}
}
