/*
 * Handles playback around phone calls. On ringing, it records the current uri and player state
 * with the phone state helper. On idle, it reads that record back to restart playback or to stop.
 * Repeated reports of the same state are dropped, and nothing happens without a phone state helper
 * or controller.
 */
package com.htc.video;

import android.telephony.TelephonyManager;
import android.view.View;
import com.htc.video.utilities.MessageHelper;
import com.htc.video.utilities.phone.PhoneHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ViewVideoPhoneStateListener implements PhoneHelper.CallStateCallback
{
	final ViewVideo video;
	/**
	 * -1 matches no telephony call state, so the first report that reaches the comparison is never
	 * treated as a repeat.
	 */
	private int lastCallState = -1;
	
	ViewVideoPhoneStateListener(final ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onStateChanged(int state, String incomingNumber)
	{
		DebugLog.logInfo("ViewVideo", "[onCallStateChanged], phone state: " + state);
		if (video.phoneStateHelper == null) return;
		if (lastCallState == state) {
			DebugLog.logDebug("ViewVideo", "[onCallStateChanged], phone state not changed, do nothing.");
			return;
		}
		// This is updated before the controller check, so a state seen while no controller exists
		// still counts as the last one.
		lastCallState = state;
		if (video.controller != null) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// Stores the uri and play state at ringing so that idle can decide how to resume.
				video.phoneStateHelper.setBeforeRingingState(video.currentUri, video.controller.getPlayerState(), true);
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				int beforeState = video.phoneStateHelper.getBeforeRingingState(video.currentUri);
				// A before-ringing state of 2 (playing) restarts through the center button, play or a
				// reopen. A state of 1 or 0 (prepared or stopped) stops.
				if (beforeState == 2) {
					if (video.centerButton != null && video.centerButton.getVisibility() == View.VISIBLE) {
						video.clickPlayButton();
					} else if (video.controller.getPlayerState() >= 1) {
						video.controller.play();
					} else {
						video.openVideo(video.currentUri);
					}
				} else if (beforeState == 1 || beforeState == 0) {
					video.controller.stop();
					MessageHelper.sendMessage(2, video.uiHandler);
					MessageHelper.sendMessage(6, video.uiHandler);
					MessageHelper.sendMessage(3, video.uiHandler);
				} else {
					DebugLog.logInfo("ViewVideo", "[onCallStateChanged], do nothing ");
				}
				// After handling idle, the stored record is reset to -1, so a later idle is not
				// read against this call's state.
				video.phoneStateHelper.setBeforeRingingState(video.currentUri, -1, false);
			}
		}
	}
}
