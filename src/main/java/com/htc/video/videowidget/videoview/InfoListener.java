/*
 * Handles info callbacks from the player. When a session exists, the handler's handleInfo gets the
 * first chance at each code. If it declines, or there is no session, the local switch runs: it
 * logs known codes, tracks buffering start and end in handler.completed, and on a metadata update
 * either stores album art or sends message 20. Every info code, whether handled or not, is then
 * sent on as event 3.
 */
package com.htc.video.videowidget.videoview;

import android.graphics.Bitmap;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;

class InfoListener implements PlayerListeners.InfoListener {
    final PlayerHandler handler;

    InfoListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.InfoListener
    public boolean onInfo(int i, int i2) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PlayerHandler", "onInfo what = " + i + ", extra = " + i2);
        }
        PlaybackSession playerState = this.handler.getPlayerState();
        // When handleInfo returns true the switch is skipped, but event 3 below is still sent.
        if (playerState == null || !this.handler.handleInfo(i, i2, playerState)) {
            switch (i) {
                case 700:
                    DebugLog.logInfo("PlayerHandler", "onInfo what=MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case 701:
                    DebugLog.logInfo("PlayerHandler", "onInfo what=MEDIA_INFO_BUFFERING_START:");
                    // completed stays true from buffering start (701) until buffering end (702)
                    // sets it back to false.
                    this.handler.completed = true;
                    break;
                case 702:
                    DebugLog.logInfo("PlayerHandler", "onInfo what=MEDIA_INFO_BUFFERING_END:");
                    this.handler.completed = false;
                    break;
                case 801:
                    DebugLog.logInfo("PlayerHandler", "onInfo what=MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case 802:
                    DebugLog.logInfo("PlayerHandler", "onInfo what=MEDIA_INFO_METADATA_UPDATE:");
                    Bitmap albumArt = this.handler.mediaPlayer.getAlbumArt();
                    // Album art, when present, becomes the session thumbnail. Without it, message
                    // 20 goes through sendSubtitleMessageDelayed with null arguments and 20 as its
                    // last value.
                    if (albumArt != null) {
                        if (playerState != null) {
                            playerState.setThumbnail(albumArt);
                        }
                        break;
                    } else {
                        this.handler.sendSubtitleMessageDelayed(20, null, null, null, 20);
                        break;
                    }
                case 800:
                    DebugLog.logInfo("PlayerHandler", "onInfo what=MEDIA_INFO_NOT_SEEKABLE:");
                    break;
            }
        }
        this.handler.sendEventWithArg(3, i);
        return true;
    }
}
