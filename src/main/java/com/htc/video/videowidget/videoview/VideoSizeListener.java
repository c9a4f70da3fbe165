/*
 * Updates the session's aspect ratio from the player when the video size changes, then sends event
 * 6 to the handler. The callback's own width and height are only logged; the ratio is read from
 * the player's getVideoWidth and getVideoHeight.
 */
package com.htc.video.videowidget.videoview;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.utilities.Constants;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;

class VideoSizeListener implements PlayerListeners.VideoSizeChangedListener {
    final PlayerHandler handler;

    VideoSizeListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.VideoSizeChangedListener
    public void onVideoSizeChanged(int i, int i2) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PlayerHandler", "OnVideoSizeChangedListener::onVideoSizeChanged(" + i + "," + i2 + ")");
        }
        PlaybackSession playerState = this.handler.getPlayerState();
        if (playerState != null && this.handler.mediaPlayer != null) {
            // Positive dimensions are always applied; for example, 1920 by 1080 sets the ratio and
            // sends event 6.
            if (this.handler.mediaPlayer.getVideoWidth() > 0 && this.handler.mediaPlayer.getVideoHeight() > 0) {
                playerState.setRatio(this.handler.mediaPlayer.getVideoWidth(), this.handler.mediaPlayer.getVideoHeight());
                this.handler.sendEvent(6);
            } else if (playerState.isNetworkStream() && !Constants.isChipset()) {
                playerState.setRatio(this.handler.mediaPlayer.getVideoWidth(), this.handler.mediaPlayer.getVideoHeight());
                this.handler.sendEvent(6);
            }
        }
    }
}
