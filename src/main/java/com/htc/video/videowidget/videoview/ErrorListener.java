/*
 * Decides what to do with a player error: report it, ignore a repeat, or schedule a retry. Early
 * errors on a local stream, within 3000 ms of the handler's pendingTime, schedule a delayed retry
 * message and increment retryCount. Other errors move the session, when one exists, to state 7 and
 * send the error pair through the handler.
 */
package com.htc.video.videowidget.videoview;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;

class ErrorListener implements PlayerListeners.OnErrorListener {
    final PlayerHandler handler;

    ErrorListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.OnErrorListener
    public boolean onError(int what, int extra) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logWarning("PlayerHandler", "OnErrorListener::onError(" + what + "," + extra + ")");
        }
        long jCurrentTimeMillis = System.currentTimeMillis();
        PlaybackSession playerState = this.handler.getPlayerState();
        long j = jCurrentTimeMillis - this.handler.pendingTime;
        // The retry path needs a session in a state below 1 that is not a network stream, with
        // under 3000 ms elapsed. For example, state 0 on a local file with pendingTime 1200 ms ago
        // gives j = 1200 and retries.
        if (playerState == null || playerState.getState() >= 1 || playerState.isNetworkStream() || 3000 <= j) {
            if (playerState != null) {
                // A second error while already in state 7 is swallowed, so the error pair is sent
                // only once.
                if (playerState.getState() == 7) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logWarning("PlayerHandler", "it is on error state already, ignore this error callback (" + what + "," + extra + ")");
                    }
                    return true;
                }
                playerState.setState(7);
            }
            this.handler.sendTwoIntMessageWithType(what, extra);
            this.handler.ready = true;
        } else {
            // Posts message 6 with true after 100 ms; both paths return true so the error counts
            // as handled.
            MessageHelper.sendDelayedBoolMessage(6, true, this.handler, 100L);
            this.handler.retryCount++;
        }
        return true;
    }
}
