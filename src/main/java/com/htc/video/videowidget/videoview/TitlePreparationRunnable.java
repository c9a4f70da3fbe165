/*
 * Loads the active session's media info if it is not loaded yet. SubtitleSetupRunnable takes its
 * file path from media info only once isLoaded is true.
 */
package com.htc.video.videowidget.videoview;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.utilities.details.MediaInfo;

class TitlePreparationRunnable implements Runnable {
    final HtcVideoFgm fragment;

    TitlePreparationRunnable(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PlaybackSession playerState = this.fragment.getActivePlayerState();
        if(playerState != null) {
            MediaInfo mediaInfo = playerState.getMetaDataRetriever();
            if(mediaInfo != null) {
                // Info that is already loaded is not loaded again, and a missing session or
                // missing media info is skipped.
                if(!mediaInfo.isLoaded()) {
                    DebugLog.logDebug("HtcVideoFgm", "[checkAndPrepareTitle] : run");
                    mediaInfo.load();
                }
            }
        }
    }
}
