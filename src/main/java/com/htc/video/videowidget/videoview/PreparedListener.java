/*
 * Runs when the player finishes preparing and copies player facts into the current
 * PlaybackSession: seekability, pause support, audio session id, video size and, when not seeking,
 * duration. It then creates the headset helper, moves the session to state 1 and sends event 4.
 * The copy steps share one try block, so an exception is logged and skips only the remaining copy
 * steps. Nothing happens when the handler has no mediaPlayer or no session.
 */
package com.htc.video.videowidget.videoview;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.wrap.HtcTrickModeMediaPlayer;

class PreparedListener implements PlayerListeners.PreparedListener {
    final PlayerHandler handler;

    PreparedListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    /**
     * Reads the flags from handler.mediaPlayer rather than from the passed player. A non-seekable
     * player disallows pause, and a non-pauseable one marks the session unplayable by passing
     * false.
     */
    private void checkSeekable(PlaybackSession playbackSession, HtcTrickModeMediaPlayer htcTrickModeMediaPlayer) {
        if (!this.handler.mediaPlayer.isSeekable()) {
            playbackSession.disallowPause();
        }
        boolean zIsPauseable = this.handler.mediaPlayer.isPauseable();
        if (!zIsPauseable) {
            playbackSession.setPlayable(zIsPauseable);
        }
    }

    private void applyAudioSession(PlaybackSession playbackSession, HtcTrickModeMediaPlayer htcTrickModeMediaPlayer) {
        playbackSession.setSeekPosition(htcTrickModeMediaPlayer.getAudioSessionId());
    }

    private void applyVideoSize(PlaybackSession playbackSession, HtcTrickModeMediaPlayer htcTrickModeMediaPlayer) {
        playbackSession.setRatio(htcTrickModeMediaPlayer.getVideoWidth(), htcTrickModeMediaPlayer.getVideoHeight());
    }

    /**
     * Fills in the duration only when the session has none yet, shown by a negative value. Local
     * media take the player's duration, and a duration of 0 also disallows pause. Network streams
     * that can pause take the player's duration; those that cannot are put into seeking with a
     * duration of 0.
     */
    private void applyDuration(PlaybackSession playbackSession, HtcTrickModeMediaPlayer htcTrickModeMediaPlayer) {
        if (playbackSession != null && playbackSession.getDuration() < 0) {
            if (!playbackSession.isNetworkStream()) {
                int duration = htcTrickModeMediaPlayer.getDuration();
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("PlayerHandler", "prepared duration = " + duration);
                }
                playbackSession.setDuration(duration);
                if (duration == 0) {
                    playbackSession.disallowPause();
                    return;
                }
                return;
            }
            if (playbackSession.canPause()) {
                int duration2 = htcTrickModeMediaPlayer.getDuration();
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("PlayerHandler", "prepared duration = " + duration2);
                }
                playbackSession.setDuration(duration2);
                return;
            }
            playbackSession.startSeeking();
            playbackSession.setDuration(0);
        }
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.PreparedListener
    public void onPrepared() {
        DebugLog.logInfo("PlayerHandler", "OnPreparedListener::onPrepared()");
        DebugLog.logInfo("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][onPrepared][START][FINISH]");
        if (this.handler.mediaPlayer != null) {
            PlaybackSession playerState = this.handler.getPlayerState();
            if (playerState != null) {
                try {
                    checkSeekable(playerState, this.handler.mediaPlayer);
                    applyAudioSession(playerState, this.handler.mediaPlayer);
                    applyVideoSize(playerState, this.handler.mediaPlayer);
                    // The duration is left untouched while the session is seeking.
                    if (!playerState.isSeeking()) {
                        applyDuration(playerState, this.handler.mediaPlayer);
                    }
                    // For network streams, message 20 is scheduled only when none is already
                    // queued, so repeated prepares do not stack duplicates.
                    if (playerState.isNetworkStream() && !this.handler.hasMessages(20)) {
                        this.handler.sendSubtitleMessageDelayed(20, null, null, null, 20);
                    }
                } catch (Exception e) {
                    DebugLog.logWarningWithStack("PlayerHandler", e);
                }
                // These steps sit after the try block, so a failed copy step above still ends with
                // the session in state 1 and event 4 sent.
                this.handler.createHeadSetHelper();
                playerState.setState(1);
                this.handler.sendEvent(4);
            }
        }
    }
}
