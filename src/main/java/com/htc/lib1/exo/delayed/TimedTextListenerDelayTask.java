/*
 * Runnable that, once run, logs and attaches its timed-text listener to the PlayerHolder's current
 * player.
 */
package com.htc.lib1.exo.delayed;

import com.htc.lib1.exo.logging.LogUtil;

class TimedTextListenerDelayTask implements Runnable{ 
    final PlayerHolder owner; 
    final PlayerListeners.TimedTextListener listener; 
    
    TimedTextListenerDelayTask(final PlayerHolder owner, final PlayerListeners.TimedTextListener listener) { 
        this.owner = owner; 
        this.listener = listener; 
    } 

    @Override
    public void run() { 
        LogUtil.log(PlayerHolder.TAG, "setOnTimedTextListener delay"); 
        // mCurrentPlayer is read when the task runs; if it is null, this task never attaches the
        // listener.
        if(owner.mCurrentPlayer != null){
        	 owner.mCurrentPlayer.setOnTimedTextListener(listener);
        }
    } 
}
