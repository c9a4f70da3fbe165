/*
 * Runs NetworkSwitch's two delayed actions on the main looper. Message 0 renews the network
 * feature and re-posts itself, so it repeats every 10 s until stopRequest or a timeout removes it.
 * Message 1 is the switch timeout: it ends both messages, still requests the route and reports
 * failure to the listener.
 */
package com.htc.video.utilities.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.video.videowidget.videoview.MessageHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class NetworkHandler extends Handler {
    private int pendingCount = 0;
    final NetworkSwitch owner;

    NetworkHandler(NetworkSwitch owner, Looper loop) {
        super(loop);
        this.owner = owner;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                DebugLog.logDebug("NetworkSwitch", "ACTION_RENEW_NETWORK");
                this.owner.renewNetwork();
                MessageHelper.sendDelayedMessage(0, this.owner.handler, 10000L);
                return;
            case 1:
                DebugLog.logDebug("NetworkSwitch", "ACTION_APN_SWITCH_TIMEOUT");
                MessageHelper.removeMessages(0, this.owner.handler);
                MessageHelper.removeMessages(1, this.owner.handler);
                this.owner.requestRouteToHost(this.owner.target.targetType, this.owner.target.host);
                // Skipped when the connect broadcast already reported, so the listener hears only
                // one outcome per request.
                if (this.owner.listener != null && this.owner.callbackPending) {
                    this.owner.callbackPending = false;
                    this.owner.listener.onApnSwitched(false);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
