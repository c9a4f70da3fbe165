/*
 * Relays trick-mode seek progress from the player to the handler: each step is sent as event 34
 * and the completion as event 35, each with the player's int value as its argument.
 */
package com.htc.video.videowidget.videoview;

import com.htc.video.wrap.HtcTrickModeMediaPlayer;

class TrickModeListener implements HtcTrickModeMediaPlayer.OnTrickModeListener {
    final PlayerHandler handler;

    TrickModeListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override
    public void onTrickSeekStep(int i) {
        this.handler.sendEventWithArg(34, i);
    }

    @Override
    public void onTrickSeekCompleted(int i) {
        this.handler.sendEventWithArg(35, i);
    }
}
