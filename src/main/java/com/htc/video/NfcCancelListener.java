/*
 * On dialog cancel, stops the preview's player if there is one, posts UI action 2 to the preview
 * handler and clears the player listener; without a player, cancel does nothing.
 */
package com.htc.video;

import android.content.DialogInterface;
import com.htc.video.utilities.MessageHelper;

class NfcCancelListener implements DialogInterface.OnCancelListener
{
	final MoviePreview preview;
	
	NfcCancelListener(MoviePreview preview)
	{
		this.preview = preview;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (preview.player != null) {
			preview.player.stop();
			MessageHelper.sendMessage(2, preview.handler);
			preview.playerListener = null;
		}
	}
}
