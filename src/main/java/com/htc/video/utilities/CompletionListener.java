/*
 * Forwards the end of playback from the MediaPlayer to the owner's callback as result code 1, and
 * does nothing when no callback is set.
 */
package com.htc.video.utilities;

import android.media.MediaPlayer;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class CompletionListener implements
		MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		DebugLog.logInfo(owner.tag, "onCompletion");
		if (owner.mCallback != null) {
			owner.mCallback.onResult(1,
					null);
		}
	}
	
	CompletionListener(final AsyncPlayer owner) { this.owner = owner; }
	
	final AsyncPlayer owner;
}
