/*
 * Receives the outcome of subtitle track selection, namely whether any subtitle exists.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

public interface ParseCompleteListener {
	void onParseComplete(boolean exists);
}
