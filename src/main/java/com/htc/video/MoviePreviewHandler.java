/*
 * Turns UI action codes 1 to 8 into preview UI calls on the looper of the thread that built this
 * handler. The codes come in show/hide pairs for the waiting state, center button, error text and
 * dialog. Both waiting codes only log, because they call doNothing. Any other what value is
 * dropped without a log line. Other listeners, such as the NFC cancel listener, post these codes
 * through MessageHelper.
 */
package com.htc.video;

import android.os.Handler;
import android.os.Message;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class MoviePreviewHandler extends Handler
{
	final MoviePreview preview;
	
	MoviePreviewHandler(MoviePreview preview)
	{
		this.preview = preview;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_SHOW_WAITING");
			preview.doNothing();
			break;
		case 2:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_HIDE_WAITING");
			preview.doNothing();
			break;
		case 3:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_SHOW_CENTERBTN");
			preview.showCenterBtn();
			break;
		case 4:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_HIDE_CENTERBTN");
			preview.hideCenterBtn();
			break;
		case 5:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_SHOW_ERRORTEXT");
			preview.showErrorText();
			break;
		case 6:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_HIDE_ERRORTEXT");
			preview.hideErrorText();
			break;
		case 7:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_SHOW_DIALOG");
			preview.showDialog();
			break;
		case 8:
			DebugLog.logDebug("NFCMoviePreview", "[UIHandler]: UI_ACTION_HIDE_DIALOG");
			preview.dismissDialog();
			break;
		}
	}
}
