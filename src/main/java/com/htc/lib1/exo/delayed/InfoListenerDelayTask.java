/*
 * Runnable that applies a stored info listener to the PlayerHolder's current player when executed,
 * after logging.
 */
package com.htc.lib1.exo.delayed;

import com.htc.lib1.exo.logging.LogUtil;

class InfoListenerDelayTask implements Runnable{ 
    final PlayerHolder owner; 
    final PlayerListeners.InfoListener listener; 
    
    InfoListenerDelayTask(final PlayerHolder owner, final PlayerListeners.InfoListener listener) { 
        this.owner = owner; 
        this.listener = listener; 
    } 

    @Override
    public void run() { 
        LogUtil.log(PlayerHolder.TAG, "setOnInfoListener delay"); 
        // A null player at run time means the listener is skipped, and this task does not try
        // again.
        if(owner.mCurrentPlayer != null){
        	 owner.mCurrentPlayer.setOnInfoListener(listener);
        }
    } 
}
