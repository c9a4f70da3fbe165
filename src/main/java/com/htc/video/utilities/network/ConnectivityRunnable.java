/*
 * Handles one broadcast that ConnectivityReceiver posted to the main-looper handler, and acts only
 * on connectivity changes. It scans every network the ConnectivityManager reports for one whose
 * type equals the current target type and whose detailed state is CONNECTED. On such a match,
 * while a switch outcome is still owed, it cancels the 15 s timeout (message 1) and starts the 10
 * s renewal loop (message 0). It then requests the route to the target host and reports that
 * result to the listener.
 */
package com.htc.video.utilities.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.htc.video.videowidget.videoview.MessageHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ConnectivityRunnable implements Runnable {
    final NetworkSwitch.ConnectivityReceiver owner;
    final String action;
    final Intent intent;
    final Context context;

    ConnectivityRunnable(NetworkSwitch.ConnectivityReceiver owner, String action, Intent intent, Context context) {
        this.owner = owner;
        this.action = action;
        this.intent = intent;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(this.action)) {
            DebugLog.logDebug("NetworkSwitch", "ConnectivityReceiver run in");
            this.intent.getExtras();
            ConnectivityManager conn = (ConnectivityManager) this.context.getSystemService("connectivity");
            NetworkInfo[] networks = conn.getAllNetworkInfo();
            // A null array ends the run before the closing log line.
            if (networks == null) {
                return;
            }
            for (NetworkInfo info : networks) {
                if (this.owner.networkSwitch.target.targetType == info.getType() && NetworkInfo.DetailedState.CONNECTED == info.getDetailedState()) {
                    this.owner.logNetworkInfo(info);
                    // Once the listener has been told, whether by this path, by the timeout or by
                    // startRequest, a later CONNECTED broadcast only logs.
                    if (!this.owner.networkSwitch.callbackPending) {
                        return;
                    }
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("NetworkSwitch", "ConnectivityReceiver apn connected");
                    }
                    MessageHelper.removeMessages(1, this.owner.networkSwitch.handler);
                    MessageHelper.sendDelayedMessage(0, this.owner.networkSwitch.handler, 10000L);
                    boolean result = this.owner.networkSwitch.requestRouteToHost(this.owner.networkSwitch.target.targetType, this.owner.networkSwitch.target.host);
                    if (this.owner.networkSwitch.listener != null) {
                        // Cleared before the call, so further matches in this loop or later
                        // broadcasts return at the check above instead of reporting again; with no
                        // listener the flag stays set.
                        this.owner.networkSwitch.callbackPending = false;
                        this.owner.networkSwitch.listener.onApnSwitched(result);
                    }
                }
            }
            DebugLog.logDebug("NetworkSwitch", "ConnectivityReceiver run out");
        }
    }
}
