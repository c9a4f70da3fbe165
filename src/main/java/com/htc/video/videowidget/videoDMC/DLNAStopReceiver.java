/*
 * Handles a stop broadcast for a DLNA session and returns the owning DMCFgm to idle when the
 * broadcast concerns that owner. The intent's cookie must equal the owner's miDlnaSessionCookie
 * and its media path must be non-blank. Any other intent is only logged.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class DLNAStopReceiver extends BroadcastReceiver {
    /**
     * Fragment whose cookie is compared and whose state is reset. It is read on each broadcast, so
     * the owner's current cookie is always used.
     */
    final DMCFgm owner;

    DLNAStopReceiver(DMCFgm DMC) {
        this.owner = DMC;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sFilePathIntent;
        int nSessionCookieIntent = intent.getIntExtra("cookie", -1);
        sFilePathIntent = intent.getStringExtra("media");
        // The position is read only for the debug log below and does not affect the reset.
        int nLastOutputPosition = (int) intent.getLongExtra("position", -1);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCFgm", "DLNAReceiverStop: onReceive(), CurrenType  = " + this.owner.getTypeName(this.owner.miSourceType));
            DebugLog.logDebug("DMCFgm", "DLNAReceiverStop: onReceive(), Cookie      = " + nSessionCookieIntent);
            DebugLog.logDebug("DMCFgm", "DLNAReceiverStop: onReceive(), File Path   = " + sFilePathIntent);
            DebugLog.logDebug("DMCFgm", "DLNAReceiverStop: onReceive(), Postition   = " + nLastOutputPosition);
        }
        // -1 is the default when the intent carries no cookie, so a missing extra is rejected
        // before any comparison.
        if (nSessionCookieIntent == -1) {
            DebugLog.logInfo("DMCFgm", "DLNAReceiverStop: onReceive(), Intent's Cookie is InValid!");
        } else if (nSessionCookieIntent == this.owner.miDlnaSessionCookie) {
            if (sFilePathIntent == null || sFilePathIntent.trim().equals("")) {
                DebugLog.logInfo("DMCFgm", "DLNAReceiverStop: onReceive(), Intent's FilePath is NULL or Blank. Do nothing!");
            } else {
                this.owner.resetStateToIDLE("DLNAReceiverStop");
            }
        } else {
            DebugLog.logInfo("DMCFgm", "DLNAReceiverStop: onReceive(), Cookie from Other APP. Do nothing!");
        }
    }
}
