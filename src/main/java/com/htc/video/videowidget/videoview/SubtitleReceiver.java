/*
 * Reacts when subtitle parsing finishes for the active session. If the video has a file
 * descriptor, or parsed subtitles are allowed, it sets up the subtitle helper, enables controller
 * function 1 for local playback and cleans the frame buffer. Otherwise, for local playback, it
 * disables that function and hides the subtitle view. Once the null guard passes, it marks
 * subtitles as loaded and shows them if the session is in state 2.
 */
package com.htc.video.videowidget.videoview;

import android.view.View;

import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.ParseCompleteListener;

class SubtitleReceiver implements ParseCompleteListener {
    final HtcVideoFgm fragment;

    SubtitleReceiver(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onParseComplete(boolean hasSubtitle) {
        PlaybackSession playerState = this.fragment.getActivePlayerState();
        DebugLog.logDebug("HtcVideoFgm", "[initSubtitleReceiver] onReceive");
        if(this.fragment.subtitleOperator != null && this.fragment.subtitleView != null && playerState != null) {
            boolean hasVideoFd;
            if(playerState.getVideoFd() != null) {
                hasVideoFd = true;
            }
            else {
                hasVideoFd = false;
            }

            if(this.fragment.subtitleOperator != null) {
                this.fragment.subtitleOperator.setEnabled(hasSubtitle);
            }

            // && binds tighter than ||, so a video file descriptor alone is enough. Parsed
            // subtitles also need non-DMP mode and the CC feature flag. For example, no descriptor
            // with hasSubtitle true and isDmp true takes the else branch.
            if(hasVideoFd || hasSubtitle && (!this.fragment.isDmp) && (FeatureFlags.isCcEnabled(this.fragment.getCallerActivity()))) {
                this.fragment.initSubtitleHelper();
                if(!playerState.isNetworkStream()) {
                    this.fragment.invokeControllerFunction(1, true);
                }

                MessageHelper.sendBoolMessage(HtcVideoFgm.UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, true, this.fragment.uiHandler);
                // initSubtitleHelper has already run at this point, so forceDisableSubtitle always
                // follows setup.
                if(!this.fragment.subtitleEnabled) {
                    DebugLog.logDebug("HtcVideoFgm", "[initSubtitleReceiver] Receive force disable subtitle");
                    this.fragment.forceDisableSubtitle();
                }
            }
            else if(!playerState.isNetworkStream()) {
                this.fragment.invokeControllerFunction(1, false);
                this.fragment.subtitleView.setVisibility(View.INVISIBLE);
                MessageHelper.sendIntBoolMessage(HtcVideoFgm.UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, 100, false, this.fragment.uiHandler);
            }

            // Set only after the branches above, and only when the operator, the view and the
            // session all exist.
            this.fragment.subtitleLoaded = true;
            // In state 2 this sends UI_ACTION_SUBTITLE with true. It is the counterpart of the false sent
            // when a seek starts.
            if(playerState.getState() == 2) {
                MessageHelper.sendBoolMessage(HtcVideoFgm.UiHandler.UI_ACTION_SUBTITLE, true, this.fragment.uiHandler);
            }
        }
    }
}
