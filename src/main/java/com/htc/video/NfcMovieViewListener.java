/*
 * Receives size and layout notifications from the NFC movie view. A size change only logs. A
 * layout pass with changed set recomputes orientation, but only while a container exists and no
 * error is showing.
 */
package com.htc.video;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.NfcMovieView;

class NfcMovieViewListener implements NfcMovieView.MovieListener
{
	final MoviePreview preview;
	
	NfcMovieViewListener(MoviePreview preview)
	{
		this.preview = preview;
	}

	@Override
	public void onSized()
	{
		DebugLog.logDebug("NFCMoviePreview", "onSizeChanged");
		if (preview.container != null && !preview.inErrorMode) {
			// ignore
		}
	}

	@Override
	public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom)
	{
		DebugLog.logDebug("NFCMoviePreview", "onLayout : (" + changed + "," + left + "," + top + "," + right + "," + bottom + ")");
		if (preview.container != null && !preview.inErrorMode) {
			// Layout passes that report no change are skipped, so redundant passes do not redo
			// orientation.
			if (changed) {
				preview.updateOrientation();
			}
		}
	}
}
