/*
 * On prepare, records on the player whether the framework supports the checked video function and
 * caches the duration, then notifies mUpperOnPreparedListener if one is set.
 */
package com.htc.video.wrap;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

/* package */ class TrickModePreparedListener implements PlayerListeners.PreparedListener {
    
    //---Members------------------------------------------------------//
    
    final HtcTrickModeMediaPlayer player;
    
    //---Constructor--------------------------------------------------//
    
    TrickModePreparedListener(final HtcTrickModeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared() {
        player.mbFrameworkSupport = player._checkVideoSupportFunction(2);
        DebugLog.logDebug(HtcTrickModeMediaPlayer.TAG, "mbFrameworkSupport = " + player.mbFrameworkSupport);
        // Cached before the upper callback runs, so the caller already sees mDuration filled in.
        player.mDuration = player.getDuration();
        if (player.mUpperOnPreparedListener != null)
            player.mUpperOnPreparedListener.onPrepared();
    }
}
