/*
 * Creates the fragment's subtitle operator for a prepared session. It gives up when subtitles are
 * already set up, there is no session, the session is a network stream or CC is off. A video file
 * descriptor is preferred. Otherwise a file path from loaded media info, or a decoded DRM path, is
 * used: in show-me mode as the target for an external subtitle file, and otherwise as the source.
 * subtitleStyled is set only when an operator is created, which makes later runs return early.
 */
package com.htc.video.videowidget.videoview;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.utilities.details.MediaInfo;
import com.htc.video.videowidget.videoview.utilities.subtitle.GSubtitleOperator;

class SubtitleSetupRunnable implements Runnable {
    final boolean enableCc;
    final HtcVideoFgm fragment;
    final PlaybackSession playerState;

    SubtitleSetupRunnable(HtcVideoFgm fragment, PlaybackSession playerState, boolean enableCc) {
        super();
        this.fragment = fragment;
        this.playerState = playerState;
        this.enableCc = enableCc;
    }

    @Override
    public void run() {
        Uri uri = null;
        MediaInfo mediaInfo;
        String path = null;

        if (this.fragment.subtitleStyled || this.playerState == null
                || this.playerState.isNetworkStream() || !this.enableCc) {
            DebugLog.logWarning("HtcVideoFgm", "[onPrepared_setup_subtitle],  abort");
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logWarning("HtcVideoFgm", "[onPrepared_setup_subtitle],  mIsSubtitleInitial = "
                                + this.fragment.subtitleStyled);
                DebugLog.logWarning("HtcVideoFgm", "[onPrepared_setup_subtitle],  bEnableCC = "
                                + this.enableCc);
                if (this.playerState != null) {
                    DebugLog.logWarning("HtcVideoFgm", "[onPrepared_setup_subtitle],  playerstate.isStreaming() = "
                                    + this.playerState.isNetworkStream());
                }
            }
            return;
        }

        // Loaded media info supplies the path. A DRM file has its URI path decoded only when media
        // info is missing or not loaded. For a non-DRM file without loaded info, path stays null.
        mediaInfo = this.playerState.getMetaDataRetriever();
        if (mediaInfo != null && mediaInfo.isLoaded()) {
            uri = this.playerState.getUri();
            path = mediaInfo.getFilePath();
        } else if (this.playerState.isDrmFile()) {
            uri = this.playerState.getUri();
            if (uri != null) {
                path = this.fragment.decodeDrmPath(uri.getPath());
            }
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("HtcVideoFgm", "[onPrepared_setup_subtitle],  path = " + path);
        }

        AssetFileDescriptor videoAfd = this.playerState.getVideoFd();
        // The descriptor branch is taken even when a path is known, and it returns before the path
        // branch, so at most one operator is built per run.
        if (videoAfd != null) {
            this.fragment.subtitleOperator = new GSubtitleOperator(
                    this.fragment.getCallerActivity(),
                    this.fragment.subtitleView, this.fragment,
                    this.fragment.playerHandler, this.fragment.subtitleParser);
            DebugLog.logInfo("HtcVideoFgm", "use Google Subtitle parser");
            this.fragment.subtitleOperator.setFileDescriptor(videoAfd);
            this.fragment.subtitleStyled = true;
            return;
        }

        // If neither a descriptor nor a path exists, no operator is created and subtitleStyled
        // stays false, so a later run can try again.
        if (path != null) {
            this.fragment.subtitleOperator = new GSubtitleOperator(
                    this.fragment.getCallerActivity(),
                    this.fragment.subtitleView, this.fragment,
                    this.fragment.playerHandler, this.fragment.subtitleParser);
            DebugLog.logInfo("HtcVideoFgm", "use Google Subtitle parser");
            if (this.fragment.showMeMode) {
                this.fragment.subtitleOperator.addExternalSubtitle(path, this.fragment.showMeSubtitleFile);
            } else {
                this.fragment.subtitleOperator.setSource(uri, path, 0);
            }
            this.fragment.subtitleStyled = true;
            return;
        }
    }
}
