/*
 * Routes player events from the video view control to the movie preview by numeric event code.
 * Completion, error and close go to matching preview methods along with their bundle. Prepared
 * calls doNothing, info only logs, and codes without a case are ignored. A size change writes the
 * new width and height into the preview's shared fields and can trigger an orientation update.
 */
package com.htc.video;

import android.os.Bundle;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class MoviePreviewEventListener implements VideoViewControl.ActionCallback
{
	final MoviePreview preview;
	
	MoviePreviewEventListener(MoviePreview preview)
	{
		this.preview = preview;
	}
	
	@Override
	public void onResult(int event, Bundle args)
	{
		switch (event) {
		case 1:
			DebugLog.logDebug("NFCMoviePreview", "[onEvent]: EVENT_COMPLETION");
			preview.onPlayerComplete(args);
			break;
		case 2:
			DebugLog.logDebug("NFCMoviePreview", "[onEvent]: EVENT_ERROR");
			preview.onPlayerError(args);
			break;
		case 3:
			DebugLog.logDebug("NFCMoviePreview", "[onEvent]: EVENT_INFO");
			break;
		case 4:
			DebugLog.logDebug("NFCMoviePreview", "[onEvent]: EVENT_PREPARED");
			preview.doNothing();
			break;
		case 6:
			// A null bundle skips the whole size update, so the last recorded width and height
			// stay in place.
			if (args != null) {
				// Missing keys read as 0, so a bundle without sizes records a 0 by 0 video.
				preview.videoWidth = args.getInt("int", 0);
				preview.videoHeight = args.getInt("int2", 0);
				DebugLog.logDebug("NFCMoviePreview", "[onEvent]: EVENT_VIDEO_SIZE_CHANGED video (" + preview.videoWidth + "," + preview.videoHeight + ")");
				// Orientation is recomputed only once a container exists and the preview is not in
				// error mode.
				if (preview.container != null && !preview.inErrorMode) {
					preview.updateOrientation();
				}
			}
			break;
		case 13:
			DebugLog.logDebug("NFCMoviePreview", "[onEvent]: EVENT_CLOSE");
			preview.onPlayerClose(args);
			break;
		default:
			break;
		}
	}
}
