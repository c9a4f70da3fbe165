/*
 * Passes subtitle text from the player, given as a string or as a TimedText, to the handler's
 * subtitleListener through onTrackPathChanged. Text is forwarded only when no session exists or
 * the session state is above 1. A null input clears the subtitle by sending an empty string,
 * whatever the state.
 */
package com.htc.video.videowidget.videoview;

import android.media.TimedText;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;

class TimedTextListener implements PlayerListeners.TimedTextListener {
    final PlayerHandler handler;

    TimedTextListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.TimedTextListener
    public void onTimedText(String str) {
        if (str != null) {
            PlaybackSession playerState = this.handler.getPlayerState();
            // States 0 and 1 drop the text silently. For example, state 1, which onPrepared sets,
            // drops it, while state 2 forwards it.
            if (playerState == null || playerState.getState() > 1) {
                DebugLog.logInfo("PlayerHandler", "onTimedText text = " + str);
                if (this.handler.subtitleListener != null) {
                    this.handler.subtitleListener.onTrackPathChanged(str);
                    return;
                } else {
                    // Without a subtitleListener, the text is lost and only a log line records the
                    // miss.
                    DebugLog.logInfo("PlayerHandler", "onTimedText failed no mSubtitleListener");
                    return;
                }
            }
            return;
        }
        DebugLog.logInfo("PlayerHandler", "onTimedText text = null");
        if (this.handler.subtitleListener != null) {
            this.handler.subtitleListener.onTrackPathChanged("");
        }
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.TimedTextListener
    public void onTimedText(TimedText timedText) {
        if (timedText != null) {
            PlaybackSession playerState = this.handler.getPlayerState();
            if (playerState == null || playerState.getState() > 1) {
                String text = timedText.getText();
                if (this.handler.subtitleListener != null) {
                    this.handler.subtitleListener.onTrackPathChanged(text);
                    return;
                }
                return;
            }
            return;
        }
        if (this.handler.subtitleListener != null) {
            this.handler.subtitleListener.onTrackPathChanged("");
        }
    }
}
