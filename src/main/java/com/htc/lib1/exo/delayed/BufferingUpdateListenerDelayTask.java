/*
 * Runnable that, when run, logs and passes its stored buffering-update listener to the holder's
 * current player.
 */
package com.htc.lib1.exo.delayed;

import com.htc.lib1.exo.logging.LogUtil;

class BufferingUpdateListenerDelayTask implements Runnable{ 
    final PlayerHolder owner; 
    final PlayerListeners.BufferingUpdateListener listener; 
    
    BufferingUpdateListenerDelayTask(final PlayerHolder owner, final PlayerListeners.BufferingUpdateListener listener) { 
        this.owner = owner; 
        this.listener = listener; 
    } 

    @Override
    public void run() { 
        LogUtil.log(PlayerHolder.TAG, "setOnBufferingUpdateListener delay"); 
        // The player is looked up at run time, not at construction; if none is set, the listener
        // is not installed.
        if(owner.mCurrentPlayer != null){
        	 owner.mCurrentPlayer.setOnBufferingUpdateListener(listener);
        }
    } 
}
