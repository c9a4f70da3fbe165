/*
 * When run, passes the player's current mPlayerSpeed to setPlayerMode, reading the speed at run
 * time, not at construction.
 */
package com.htc.video.wrap;

/* package */ class SetPlayerModeRunnable implements Runnable {
    
    //---Members------------------------------------------------------//
    
    final HtcTrickModeMediaPlayer player;
    
    //---Constructor--------------------------------------------------//
    
    SetPlayerModeRunnable(final HtcTrickModeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.setPlayerMode(player.mPlayerSpeed);
    }
}
