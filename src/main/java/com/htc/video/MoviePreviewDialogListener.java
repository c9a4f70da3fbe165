/*
 * Finishes the movie preview's activity on every dialog outcome. Positive, negative and cancel
 * each log a short call stack first, so any way of closing the dialog also closes the preview.
 */
package com.htc.video;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.DialogManager;

class MoviePreviewDialogListener implements DialogManager.DialogCallback
{
	final MoviePreview preview;
	
	MoviePreviewDialogListener(MoviePreview preview)
	{
		this.preview = preview;
	}

	@Override
	public void onPositive()
	{
		DebugLog.logDebug("NFCMoviePreview", DebugLog.getShortCallStack());
		preview.finishActivity();
	}

	@Override
	public void onNegative()
	{
		DebugLog.logDebug("NFCMoviePreview", DebugLog.getShortCallStack());
		preview.finishActivity();
	}

	@Override
	public void onCancel()
	{
		DebugLog.logDebug("NFCMoviePreview", DebugLog.getShortCallStack());
		preview.finishActivity();
	}
}
