package com.htc.video.videowidget.videoview;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * When the player handler reports the headset unplugged (audio becoming noisy), this posts
 * UI_ACTION_PAUSE to the UI handler and does nothing else.
 */
class HeadsetPlugOffListener implements PlayerHandler.HeadsetPlugOffCallback {
    final HtcVideoFgm fragment;

    HeadsetPlugOffListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onHeadsetPlugOff() {
        if(DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("HtcVideoFgm", "onHeadsetPlugOff");
        }

        MessageHelper.sendEmptyMessage(HtcVideoFgm.UiHandler.UI_ACTION_PAUSE, this.fragment.uiHandler);
    }
}
