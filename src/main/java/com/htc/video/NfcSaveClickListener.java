/*
 * Dialog button listener that logs the save choice and passes true to saveResult, the counterpart
 * of the discard listener's false.
 */
package com.htc.video;

import android.content.DialogInterface;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class NfcSaveClickListener implements DialogInterface.OnClickListener
{
	final MoviePreview preview;
	
	NfcSaveClickListener(MoviePreview preview)
	{
		this.preview = preview;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DebugLog.logInfo("NFCMoviePreview", "NFC VIDEO SAVE");
		preview.saveResult(true);
	}
}
