/*
 * Sits between the player and the caller's info listener. In trick mode it logs buffering start
 * and end events and swallows them. Every other event, and every event outside trick mode, goes to
 * mUpperOnInfoListener when one is set. It always reports the event as handled.
 */
package com.htc.video.wrap;

import android.media.MediaPlayer;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

/* package */ class TrickModeInfoListener implements PlayerListeners.InfoListener {
    
    //---Members------------------------------------------------------//
    
    final HtcTrickModeMediaPlayer player;
    
    //---Constructor--------------------------------------------------//
    
    TrickModeInfoListener(final HtcTrickModeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(int what, int extra) {

        if (player.isTrickMode()) {
            if (DebugLog.isDebugEnabled())
                DebugLog.logInfo(HtcTrickModeMediaPlayer.TAG, "onInfo what = " + what + ", extra = " + extra);
            // Returning here skips the upper listener, so callers never see buffering events while
            // trick mode is on.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    DebugLog.logInfo(HtcTrickModeMediaPlayer.TAG, "onInfo what=MEDIA_INFO_BUFFERING_START:");
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    DebugLog.logInfo(HtcTrickModeMediaPlayer.TAG, "onInfo what=MEDIA_INFO_BUFFERING_END:");
                    return true;
                default:
                    //do nothing
                    break;
            }
        }

        // Do upper callback
        if (player.mUpperOnInfoListener != null)
            player.mUpperOnInfoListener.onInfo(what, extra);
        // Reported as handled even when no upper listener is set.
        return true;
    }
}
