/*
 * Tracks whether AsyncPlayer holds audio focus by updating its flag: gaining focus sets it,
 * permanent or transient loss clears it, and any other change, such as a loss that only asks for
 * ducking, leaves it unchanged.
 */
package com.htc.video.utilities;

import android.media.AudioManager;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class AudioFocusListener implements
		AudioManager.OnAudioFocusChangeListener {
	@Override
	public void onAudioFocusChange(int focusChange) {
		DebugLog.logInfo(owner.tag, "onAudioFocusChange = " + focusChange);
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			
			// AudioFocus is now Gained.
			owner.mAudioFocusHeld = true;
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
				|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

			//AudioFocus is now Lost.
			owner.mAudioFocusHeld = false;
		}
	}
	
	AudioFocusListener(final AsyncPlayer owner) { this.owner = owner; }
	
	final AsyncPlayer owner;
}
