/*
 * Turns footer-bar control events into calls on the owning DMCFgm: play clicks, seek start, drag
 * and stop, menu picks and the volume button. A seek is a three-event sequence sharing
 * seekPosition and the fragment's mIsSeeking flag. Start sets the flag and stops the position
 * updater, drag records the latest position, and stop sends one seekTo and clears the flag.
 * onEvent returns false for any id it does not handle, and onEventWithData always returns false.
 */
package com.htc.video.videowidget.videoDMC;

import android.os.Bundle;

import com.htc.video.videowidget.videoview.utilities.AudioHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.widget.controls.VideoEvent;

class ControllerEventListener extends VideoEvent {
	private static final String TAG = "DMCFgm";
	final DMCFgm fragment;

	private int seekPosition;

	ControllerEventListener(DMCFgm fragment) {
		super();
		this.fragment = fragment;
		// -1 means no drag position is recorded yet, so a SEEK_STOP with no drag before it skips
		// seekTo.
		seekPosition = -1;
	}
	@Override
	public boolean onEvent(int id, Bundle data) {
		boolean ret = true;
		String sReqInfo = VideoEvent.eventName(id);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "[ControllerListener]: Footer Bar Event: " + sReqInfo);
		}
		switch (id) {
			case VideoEvent.EVENT_ID_CLICK_PLAY:
				fragment.clickPlayButton();
				break;
			case VideoEvent.EVENT_ID_SEEK_START:
				// Seek start: stop updating the position.
				fragment.mIsSeeking = true;
				DebugLog.logDebug(TAG, "[ControllerListener]: SeekBar START, STOP Update Position.");
				fragment.stopUpdatePositionTask("CONTORLLER_EVENT_ID_SEEK_START");
				break;
			case VideoEvent.EVENT_ID_SEEK_DRAG:
				// Seek bar dragging, position in seconds.
				Bundle bundle = data;
				seekPosition = bundle.getInt(VideoEvent.KEY_INT);
				// KEY_INT is read as milliseconds and cut to whole seconds by integer division,
				// for example 65500 becomes 65.
				seekPosition /= 1000;
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "[ControllerListener]: SeekBar Dragging Position = " + seekPosition);
				}
				break;
			case VideoEvent.EVENT_ID_SEEK_STOP:
				// Seek stop: seek to the last dragged position.
				if (seekPosition >= 0) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(TAG, "[ControllerListener]: SeekBar STOP Position = " + seekPosition);
					}
					fragment.seekTo(seekPosition, false);
					// Reset so that a later stop with no new drag does not seek to the same spot
					// again.
					seekPosition = -1;
				}
				fragment.mIsSeeking = false;
				break;

			case VideoEvent.EVENT_ID_MENU_ITEM_SELECT:
				// Without data there is no selection index, so the event is accepted but ignored.
				if (data != null) {
					int selection = data.getInt(VideoEvent.KEY_INT);
					fragment.onMoreMenuItemSelected(selection);
				}
				break;
			case VideoEvent.EVENT_ID_CLICK_VOLUME_BTN:
				// Volume button.
				if (fragment.getActivity() != null) {
					AudioHelper.adjustVolume(fragment.getActivity(), 0);
				} else {
					DebugLog.logError(TAG, "[ControllerListener]: Do Nothing for EVENT_ID_CLICK_VOLUME_BTN, because activity is NULL!");
				}
				break;
			default:
				// Ids not handled here report false to the caller.
				ret = false;
				break;
		}
		return ret;
	}

	@Override
	public boolean onEventWithData(int id, Object data) {
		return false;
	}
}
