/*
 * Forwards every click on the attached view to the fragment's play-button handler.
 */
package com.htc.video.videowidget.videoDMC;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
	final DMCFgm fragment;

	PlayerClickListener(DMCFgm fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.clickPlayButton();
	}

}
