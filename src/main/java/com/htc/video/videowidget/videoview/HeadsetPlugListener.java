/*
 * Reacts to HeadSetHelper reporting that audio is becoming noisy by telling the handler's callback
 * that the headset was unplugged.
 */
package com.htc.video.videowidget.videoview;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.HeadSetHelper;

class HeadsetPlugListener implements HeadSetHelper.HeadSetListener {
    final PlayerHandler handler;

    HeadsetPlugListener(PlayerHandler playerHandler) {
        this.handler = playerHandler;
    }

    @Override // com.htc.video.videowidget.videoview.utilities.HeadSetHelper.HeadSetListener
    public void onAudioBecomingNoisy() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PlayerHandler", "onHeadsetPlugOff");
        }
        // The callback is optional; with none set, the event is only logged, and only when debug
        // logging is on.
        if (this.handler.callback != null) {
            this.handler.callback.onHeadsetPlugOff();
        }
    }
}
