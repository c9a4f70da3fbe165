/*
 * Routes the three action-bar callbacks to the VideoDMC instance it is built with. The output
 * button goes through DmcHelper. Back goes to the screen's own back handling. Close marks the
 * screen as no longer in the foreground and then shuts down its player if one exists.
 */
package com.htc.video.dmc;

import com.htc.video.utilities.DmcHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.BaseActionBarCallback;

/**
 * onTvClicked opens media output, and only when DLNA is enabled. onBackUp runs the back handling.
 */
class ActionBarListener implements BaseActionBarCallback {
    final VideoDMC videoDmc;

    ActionBarListener(VideoDMC dmc) {
        videoDmc = dmc;
    }

    @Override
    public void onTvClicked() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("VideoDMC", "[ActionBarListener] onOutputButtonClick()");
        }
        if (DmcHelper.isDlnaEnabled()) {
            DmcHelper.launchMediaOutput(videoDmc);
        }
    }

    @Override
    public void onBackUp() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("VideoDMC", "[ActionBarListener] onBackUpClick()");
        }
        videoDmc.handleBackEvent("Back Key Listener");
    }

    @Override
    public void onCloseClicked() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("VideoDMC", "[ActionBarListener] onCloseButtonClick()");
        }
        // The foreground flag is cleared before closing. The close step is skipped when no player
        // has been created yet.
        videoDmc.setDmcInForeground(false);
        if (videoDmc.dmcPlayer != null) {
            videoDmc.dmcPlayer.closeDMC();
        }
    }
}
