/*
 * Runnable holding a completion listener and its PlayerHolder; running it logs, then registers the
 * listener on the holder's current player.
 */
package com.htc.lib1.exo.delayed;

import com.htc.lib1.exo.logging.LogUtil;

class CompletionListenerDelayTask implements Runnable{ 
    final PlayerHolder owner; 
    final PlayerListeners.CompletionListener listener; 
    
    CompletionListenerDelayTask(final PlayerHolder owner, final PlayerListeners.CompletionListener listener) { 
        this.owner = owner; 
        this.listener = listener; 
    } 

    @Override
    public void run() { 
        LogUtil.log(PlayerHolder.TAG, "setOnCompletionListener delay"); 
        // If the holder has no player when this runs, nothing is registered.
        if(owner.mCurrentPlayer != null){
        	 owner.mCurrentPlayer.setOnCompletionListener(listener);
        }
    } 
}
