/*
 * Runnable pairing a seek-complete listener with a PlayerHolder; on run it logs and sets the
 * listener on whatever player the holder references at that moment.
 */
package com.htc.lib1.exo.delayed;

import com.htc.lib1.exo.logging.LogUtil;

class SeekCompleteListenerDelayTask implements Runnable{ 
    final PlayerHolder owner; 
    final PlayerListeners.SeekCompleteListener listener; 
    
    SeekCompleteListenerDelayTask(final PlayerHolder owner, final PlayerListeners.SeekCompleteListener listener) { 
        this.owner = owner; 
        this.listener = listener; 
    } 

    @Override
    public void run() { 
        LogUtil.log(PlayerHolder.TAG, "setOnSeekCompleteListener delay"); 
        // Skipped when no player exists yet.
        if(owner.mCurrentPlayer != null){
        	 owner.mCurrentPlayer.setOnSeekCompleteListener(listener);
        }
    } 
}
