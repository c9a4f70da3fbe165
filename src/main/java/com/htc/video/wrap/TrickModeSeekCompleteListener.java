package com.htc.video.wrap;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

/* package */ class TrickModeSeekCompleteListener implements PlayerListeners.SeekCompleteListener {
    
    //---Members------------------------------------------------------//
    
    final HtcTrickModeMediaPlayer player;

    //---Constructor--------------------------------------------------//
    
    TrickModeSeekCompleteListener(final HtcTrickModeMediaPlayer player) {
        this.player = player;
    }
    
    @Override
    public void onSeekComplete() {
        DebugLog.logInfo(HtcTrickModeMediaPlayer.TAG, "OnSeekCompleteListener::onSeekComplete()");
        // A plain seek, with no trick mode and no pending seek, is the only case passed to the
        // upper listener.
        if (!player.isTrickMode() && (player.mbDoOnSeekComplete == null/*not executed yet*/)) {
            if (player.mUpperOnSeekCompleteListener != null)
                player.mUpperOnSeekCompleteListener.onSeekComplete();
        } else {
            if (player.mbDoOnSeekComplete != null) {
                // The pending seek is cleared before it is posted, so a later completion cannot
                // run it a second time.
                HtcTrickModeMediaPlayer.PendingSeek pendingSeek = player.mbDoOnSeekComplete;
                player.mbDoOnSeekComplete = null;
                // delay_ms is a delay in milliseconds. For example, 300 posts the seek 300 ms later,
                // and 0 or less posts it at once.
                if (pendingSeek.delay_ms <= 0) {//simulate simple no-delay call
                    player.mHandler.post(pendingSeek);
                } else
                    player.mHandler.postDelayed(pendingSeek, pendingSeek.delay_ms);
            } else {//isTrickMode
                // A completion in trick mode with no pending seek ends trick mode.
                player.updateTrickMode(false);
            }
        }
    }
}
