/*
 * Passes new video dimensions from the MediaPlayer to the owner's callback as result code 6, with
 * width under key "int" and height under "int2" in a Bundle; nothing is sent when no callback is
 * set.
 */
package com.htc.video.utilities;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class VideoSizeListener implements
		MediaPlayer.OnVideoSizeChangedListener {
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		DebugLog.logInfo(owner.tag, "OnVideoSizeChangedListener::onVideoSizeChanged(" + width + "," + height + ")");
		if (owner.mCallback != null) {
			Bundle arg = new Bundle();
			arg.putInt("int", width);
			arg.putInt("int2", height);
			owner.mCallback.onResult(6,
					arg);
		}
	}

	VideoSizeListener(final AsyncPlayer owner) { this.owner = owner; }
	
	final AsyncPlayer owner;
}
