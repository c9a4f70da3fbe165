/*
 * Turns the session's metadata-loaded callback into a PlaybackListener.onPrepared call for that
 * session, and does nothing if no listener is set.
 */
package com.htc.video.videowidget.videoview.utilities;

import com.htc.video.videowidget.videoview.utilities.details.MediaInfo;

class MetaDataReceiver implements MediaInfo.MetaDataListener {
    final PlaybackSession session;

    MetaDataReceiver(PlaybackSession session) {
        this.session = session;
    }

    @Override
    public void onLoaded(MediaInfo info) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PlayerState", "mMetaDataReceiver onPrepared");
        }
        if (this.session.listener != null) {
            this.session.listener.onPrepared(this.session);
        }
    }
}
