/*
 * Dialog click handler that ignores every click; its stored fragment is never read.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final DMCFgm fragment;

	EmptyDialogClickListener(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// do nothing
	}
}
