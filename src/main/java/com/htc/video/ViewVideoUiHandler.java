/*
 * Handler that turns integer message codes into actions on ViewVideo: showing or hiding the
 * controller, center button, loading text and notification bar, reopening the video, finishing a
 * test run, and updating or hiding system UI. It is built with the no-argument Handler
 * constructor, so it handles messages on the looper of the thread that created it. Code 7 only
 * logs, and unknown codes are logged only when debug logging is on.
 */
package com.htc.video;

import android.os.Handler;
import android.os.Message;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ViewVideoUiHandler extends Handler {
	final ViewVideo viewVideo;
    ViewVideoUiHandler(final ViewVideo viewVideo) {
        super();
        this.viewVideo = viewVideo;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_SHOW_CONTROLLER");
                // With dynamic navigation on and the navigation bar hidden, a show request calls
                // setNavVisibility(true, false) if getDynamicNavVisibility is true, and shows the
                // controller otherwise. In every other case the controller is shown directly.
                if (this.viewVideo.dynamicNavEnabled && !this.viewVideo.getNavVisibility()) {
                    if (!this.viewVideo.getDynamicNavVisibility()) {
                        this.viewVideo.showController();
                    } else {
                        this.viewVideo.setNavVisibility(true, false);
                    }
                }  else {
                    this.viewVideo.showController();
                }
                break;
            case 2 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_CONTROLLER");
                // Unlike show, this does not check getNavVisibility. With dynamic navigation on
                // and getDynamicNavVisibility true, it hides the navigation bar instead of the
                // controller.
                if (this.viewVideo.dynamicNavEnabled) {
                    if (!this.viewVideo.getDynamicNavVisibility()) {
                        this.viewVideo.hideController();
                    } else {
                        this.viewVideo.setNavVisibility(false, false);
                    }
                }  else {
                    this.viewVideo.hideController();
                }
                break;
            case 3 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_SHOW_CENTERBTN");
                this.viewVideo.showCenterButton();
                break;

            case 4 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_CENTERBTN");
                this.viewVideo.hideCenterButton();
                break;

            case 5 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_SHOW_WAITING");
                this.viewVideo.showLoadingText();
                break;

            case 6 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_WAITING");
                this.viewVideo.hideLoadingText();
                break;

            case 7 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_WINDOW_BKG");
                break;

            case 8 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_SHOW_NOTIFICATIONBAR");
                this.viewVideo.showNotificationBar();
                break;

            case 9 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_NOTIFICATIONBAR");
                this.viewVideo.hideNotificationBar();
                break;

            case 10 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_TIMEOUT_NOTIFICATIONBAR");
                // Only clears notifyOnShowController; no view is changed here.
                this.viewVideo.notifyOnShowController = false;
                break;

            case 13 :
                // Runs the same doOpenVideo step that ViewVideoPauseTask runs.
                this.viewVideo.doOpenVideo();
                break;

            case 1001 :
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_TEST_FINISH");
                // Ends the player with a fixed test reason string.
                this.viewVideo.doFinish("Test only one hour for live streaming.");
                break;

            case 14:
                DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_UPDATE_SYSTEMUI");
                // Unlike the other codes, this one passes the whole Message on to
                // doUpdateSystemUI.
                this.viewVideo.doUpdateSystemUI(msg);
                break;

            case 15:
                // Hides the navigation bar only when dynamic navigation is on and the bar is
                // currently visible; otherwise it only logs a skip.
                if (this.viewVideo.dynamicNavEnabled && this.viewVideo.getNavVisibility()) {
                    DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_SYSTEMUI");
                    this.viewVideo.setNavVisibility(false, false);
                } else {
                    DebugLog.logDebug("ViewVideo", "[UIHandler]: UI_ACTION_HIDE_SYSTEMUI skip");
                }
                break;
            default :
                // Unknown codes are ignored. The debug check avoids building the log string when
                // debug logging is off.
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("ViewVideo", "UIHandler: UI_ACTION_UNKNOWN(" + msg.what + ")");
                }

                break;
        }

    }

};
