/*
 * Runnable storing a video-size-changed listener and its PlayerHolder; running it logs, then
 * installs the listener on the holder's player as it stands at run time.
 */
package com.htc.lib1.exo.delayed;

import com.htc.lib1.exo.logging.LogUtil;

class VideoSizeChangedListenerDelayTask implements Runnable{ 
	
    final PlayerHolder owner; 
    final PlayerListeners.VideoSizeChangedListener listener;
    
    VideoSizeChangedListenerDelayTask(final PlayerHolder owner, final PlayerListeners.VideoSizeChangedListener listener) { 
        this.owner = owner; 
        this.listener = listener; 
    } 
    
    @Override
    public void run() { 
        LogUtil.log(PlayerHolder.TAG, "setOnVideoSizeChangedListener delay"); 
        // With no player at run time, nothing is installed.
        if(owner.mCurrentPlayer != null){
        	 owner.mCurrentPlayer.setOnVideoSizeChangedListener(listener);
        }
    } 
}
