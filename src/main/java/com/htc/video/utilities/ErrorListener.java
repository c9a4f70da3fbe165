/*
 * Reports player errors to the owner's callback as result code 2, but only while a play is
 * outstanding, and returns true so the MediaPlayer treats the error as handled.
 */
package com.htc.video.utilities;

import android.media.MediaPlayer;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ErrorListener implements
		MediaPlayer.OnErrorListener {
	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		DebugLog.logInfo(owner.tag, "onError(" + what + "," + extra + ")");
		if (owner.mCallback != null) {
			if (owner.getState() == 2) {
				owner.mCallback.onResult(
						2, null);
			}
		}
		return true;
	}
	
	ErrorListener(final AsyncPlayer owner) { this.owner = owner; }
	
	final AsyncPlayer owner;
}
