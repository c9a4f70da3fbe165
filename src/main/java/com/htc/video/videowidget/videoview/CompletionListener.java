/*
 * Handles playback completion from the player by logging the callback and handing control to the
 * handler's onPrepareComplete; no event code is sent from here.
 */
package com.htc.video.videowidget.videoview;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class CompletionListener implements PlayerListeners.CompletionListener {
    final PlayerHandler handler;

    CompletionListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.lib1.exo.delayed.PlayerListeners.CompletionListener
    public void onCompletion() {
        DebugLog.logInfo("PlayerHandler", "OnCompletionListener::onCompletion()");
        this.handler.onPrepareComplete();
    }
}
