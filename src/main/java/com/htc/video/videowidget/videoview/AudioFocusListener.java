/*
 * Forwards each audio focus change from AudioManager to the player handler as event 28, with the
 * focus change code as its argument.
 */
package com.htc.video.videowidget.videoview;

import android.media.AudioManager;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final PlayerHandler handler;

    AudioFocusListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override
    public void onAudioFocusChange(int i) {
        DebugLog.logInfo("PlayerHandler", "onAudioFocusChange = " + i);
        // While the handler reports that audio focus is skipped, the change is logged but dropped.
        if (!this.handler.isSkipAudioFocus()) {
            this.handler.sendEventWithArg(28, i);
        }
    }
}
