/*
 * Runnable that records in dynamicNavEnabled whether ViewVideo has a navigation bar. If it has
 * one, the task registers systemUiListener on rootView and calls setNavVisibility(false, false).
 */
package com.htc.video;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class NavigationBarCheckTask implements Runnable {

	final ViewVideo viewVideo;

    NavigationBarCheckTask(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    @Override
    public void run() {
        // The result is stored before branching because ViewVideoUiHandler reads dynamicNavEnabled
        // when choosing between controller and navigation bar actions.
        this.viewVideo.dynamicNavEnabled = this.viewVideo.hasNavigationBar();
        if (this.viewVideo.dynamicNavEnabled) {
            DebugLog.logDebug("ViewVideo", "onCreate(), NavigationBar exists, set SystemUiListener");
            this.viewVideo.rootView.setOnSystemUiVisibilityChangeListener(this.viewVideo.systemUiListener);
            this.viewVideo.setNavVisibility(false, false);
        } else {
            DebugLog.logDebug("ViewVideo", "onCreate(), NavigationBar Not exists, Don't set SystemUiListener");
        }
    }
}
