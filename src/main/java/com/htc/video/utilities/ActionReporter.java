/*
 * Turns a small set of playback gestures, chosen by index 0 to 3, into report events that are
 * handed to BackgroundThread as ReportTask runnables. Capture (0) is reported on every call. Fast
 * forward, rewind and slow motion are each reported once, until resetFlags clears the static
 * flags, which the whole process shares.
 */
package com.htc.video.utilities;

import android.content.Context;

import com.htc.video.videowidget.videoview.utilities.BackgroundThread;

public class ActionReporter {
	private static boolean sentCaptureFlag = false;
	private static boolean sentRewindFlag = false;
	private static boolean sentSlowMotionFlag = false;
	
	public static void resetFlags() {
		sentCaptureFlag = false;
		sentRewindFlag = false;
		sentSlowMotionFlag = false;
	}
	
	/**
	 * Any other index sends nothing.
	 */
	public static void reportAction(Context ctx, int index) {
		switch (index) {
		case 0: // capture frame
			sendAction(ctx, "com.htc.video", "captureframe", "capture", null, 0);
			break;
		case 1: // fast forward
			if (!sentCaptureFlag) {
				sentCaptureFlag = true;
				sendAction(ctx, "com.htc.video", "SWIPE", "FF", null, 0);
			}
			break;
		case 2: // fast rewind
			if (!sentRewindFlag) {
				sentRewindFlag = true;
				sendAction(ctx, "com.htc.video", "SWIPE", "REW", null, 0);
			}
			break;
		case 3: // slow motion
			if (!sentSlowMotionFlag) {
				sentSlowMotionFlag = true;
				sendAction(ctx, "com.htc.video", "SLOWMOTION", null, null, 0);
			}
			break;
		}
	}

	static void sendAction(Context ctx, String category, String action, String label, String extra,
	        int value) {
		BackgroundThread.post(new ReportTask(ctx, category, action, label, extra, value));
	}
}
