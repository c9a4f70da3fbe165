/*
 * Callback set on BaseActionBar through setCallback, with one method each for back-up, TV and
 * close events.
 */
package com.htc.video.widget;

public interface BaseActionBarCallback {
	void onBackUp();
	void onTvClicked();
	void onCloseClicked();
}
