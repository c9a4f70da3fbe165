/*
 * Relays the player's buffering progress to the handler as event 0, passing the reported value
 * through unchanged; the listener keeps no state of its own.
 */
package com.htc.video.videowidget.videoview;

import com.htc.lib1.exo.delayed.PlayerListeners;

class BufferingUpdateListener implements PlayerListeners.BufferingUpdateListener {
    final PlayerHandler handler;

    BufferingUpdateListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.BufferingUpdateListener
    public void onBufferingUpdate(int i) {
        this.handler.sendEventWithArg(0, i);
    }
}
