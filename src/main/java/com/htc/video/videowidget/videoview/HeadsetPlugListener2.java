package com.htc.video.videowidget.videoview;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * Whenever the player handler reports ready, this posts message 44 to the UI handler and does
 * nothing else.
 */
class HeadsetPlugListener2 implements PlayerHandler.ReadyCallback {
    final HtcVideoFgm fragment;

    HeadsetPlugListener2(HtcVideoFgm fragment) {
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
