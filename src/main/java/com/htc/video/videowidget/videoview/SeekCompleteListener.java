/*
 * On seek completion, clears the session's media-valid flag. The current position is then reported
 * to the handler as event 5, unless a trick seek is pending on a local stream.
 */
package com.htc.video.videowidget.videoview;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;

class SeekCompleteListener implements PlayerListeners.SeekCompleteListener {
    final PlayerHandler handler;

    SeekCompleteListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.SeekCompleteListener
    public void onSeekComplete() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PlayerHandler", "OnSeekCompleteListener::onSeekComplete(), mIsSeekingByUser = " + this.handler.trickPending);
        }
        PlaybackSession playerState = this.handler.getPlayerState();
        if (playerState != null) {
            // The flag is cleared on every completed seek, even when no position event follows.
            playerState.setMediaValid(false);
            // Network streams report the position whether or not trickPending is set; local
            // streams report it only when trickPending is false.
            if (!this.handler.trickPending || playerState.isNetworkStream()) {
                int currentPosition = this.handler.getCurrentPosition();
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("PlayerHandler", "OnSeekCompleteListener::onSeekComplete(), pos = " + currentPosition);
                }
                this.handler.sendEventWithArg(5, currentPosition);
            }
        }
    }
}
