/*
 * View click listener that forwards every click to the MoviePreview's clickPlayButton, whichever
 * view was clicked.
 */
package com.htc.video;

import android.view.View;

class MoviePreviewPlayClickListener implements View.OnClickListener {
	final MoviePreview preview;
    MoviePreviewPlayClickListener(MoviePreview preview){
        this.preview = preview;
    }

    @Override
    public void onClick(View v) {
        this.preview.clickPlayButton();
    }
};
