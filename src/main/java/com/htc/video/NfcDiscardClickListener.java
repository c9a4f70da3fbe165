/*
 * Dialog button listener that logs the discard choice and records a false result through the
 * preview's saveResult.
 */
package com.htc.video;

import android.content.DialogInterface;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class NfcDiscardClickListener implements DialogInterface.OnClickListener
{
	final MoviePreview preview;
	
	NfcDiscardClickListener(MoviePreview preview)
	{
		this.preview = preview;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DebugLog.logInfo("NFCMoviePreview", "NFC VIDEO DISCARD");
		preview.saveResult(false);
	}
}
