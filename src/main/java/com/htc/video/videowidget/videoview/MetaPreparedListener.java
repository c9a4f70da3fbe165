/*
 * Receives the meta-prepared notice from a session. When the fragment's active session is local
 * rather than a network stream, it asks the UI handler to check subtitles with
 * UI_ACTION_CHECK_SUBTITLE.
 */
package com.htc.video.videowidget.videoview;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;

class MetaPreparedListener implements PlaybackSession.PlaybackListener {
    final HtcVideoFgm fragment;

    MetaPreparedListener(HtcVideoFgm htcVideoFgm) {
        this.fragment = htcVideoFgm;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.PlaybackSession.PlaybackListener
    public void onPrepared(PlaybackSession playbackSession) {
        DebugLog.logInfo("HtcVideoFgm", "onMetaPrepared ");
        PlaybackSession activePlayerState = this.fragment.getActivePlayerState();
        // The check uses the fragment's current active session, not the session passed in; network
        // streams and a null session send nothing.
        if (activePlayerState != null && !activePlayerState.isNetworkStream()) {
            MessageHelper.sendEmptyMessage(HtcVideoFgm.UiHandler.UI_ACTION_CHECK_SUBTITLE, this.fragment.uiHandler);
        }
    }
}
