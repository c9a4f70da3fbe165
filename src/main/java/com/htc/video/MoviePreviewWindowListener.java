/*
 * Reacts to an NfcAlertDialog window being attached or detached on behalf of MoviePreview:
 * attaching may open the video, and detaching only sets visible to true.
 */
package com.htc.video;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.NfcAlertDialog;

class MoviePreviewWindowListener implements NfcAlertDialog.WindowAttachListener {

	final MoviePreview preview;

    MoviePreviewWindowListener(MoviePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAttached() {
        DebugLog.logDebug("NFCMoviePreview", "onAttachedToWindow");
        // In error mode nothing is opened. Otherwise openVideo(currentUri) runs only if a player
        // exists and its getState is below 1; a player at state 1 or above is left alone.
        if (this.preview.inErrorMode) {
            DebugLog.logDebug("NFCMoviePreview", "onAttachedToWindow in error mode");
            return;
        }

        if (this.preview.player != null && this.preview.player.getState() < 1) {
            this.preview.openVideo(this.preview.currentUri);
        }
    }

    @Override
    public void onDetached() {
        DebugLog.logDebug("NFCMoviePreview", "onDetachedFromWindow");
        this.preview.visible = true;
    }
};
