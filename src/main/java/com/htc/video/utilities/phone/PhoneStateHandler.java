/*
 * Receives the call-state changes registered by PhoneHelper.startListening, passes each one to the
 * helper's callback, and then records it as the helper's phoneState.
 */
package com.htc.video.utilities.phone;

import android.telephony.PhoneStateListener;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class PhoneStateHandler extends PhoneStateListener {
    final PhoneHelper phoneHelper;

    PhoneStateHandler(PhoneHelper phoneHelper) {
        this.phoneHelper = phoneHelper;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PhoneHelper", "PhoneStateListener.onCallStateChanged(), state: " + state);
        }

        // The callback runs before phoneState is updated, so an isPhoneActive call made from
        // inside it still sees the previous state.
        phoneHelper.callback.onStateChanged(state, incomingNumber);
        phoneHelper.phoneState = state;
    }

}
