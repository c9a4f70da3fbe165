/*
 * Tracks telephone call state for video playback. startListening registers a PhoneStateHandler,
 * which passes each call-state change to the callback and records it in phoneState. isPhoneActive
 * combines that recorded state with the per-phone-type states from HtcTelephonyManager to report
 * whether a call is ringing. setBeforeRingingState and getBeforeRingingState save and restore a
 * play state tied to one uri in a private preferences file, so playback can resume as it was
 * before a call. startListening has to set the callback before telephony delivers events, because
 * the handler calls it directly.
 */
package com.htc.video.utilities.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.htc.video.utilities.Constants;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.wrap.HtcTelephonyManager;

public class PhoneHelper {
    private Context context = null;
    private VideoViewControl videoView = null;
    /**
     * Package-private so that PhoneStateHandler can invoke it.
     */
    CallStateCallback callback = null;
    private TelephonyManager telephonyManager = null;
    private final String prefStateKey = "pref_stream_for_phone_state";
    private final String prefUriPathKey = "pref_stream_for_phone_uri_path";
    private final PhoneStateListener stateListener = new PhoneStateHandler(this);
    /**
     * Written by PhoneStateHandler after each change; starts out idle.
     */
    int phoneState = TelephonyManager.CALL_STATE_IDLE;
    private boolean active=false;

    public PhoneHelper(Context context, VideoViewControl aView) {
        this.context = context;
        videoView = aView;
    }

    /**
     * Returns true only when some source reports RINGING; an off-hook, in-call state counts as not
     * active.
     */
    public boolean isPhoneActive() {
        HtcTelephonyManager htm = HtcTelephonyManager.getDefault(context);
        int cdma = htm.getCallStateExt(TelephonyManager.PHONE_TYPE_CDMA);
        int gsm  = htm.getCallStateExt(TelephonyManager.PHONE_TYPE_GSM);
        DebugLog.logInfo("PhoneHelper", "PhoneState:" + phoneState + ", PHONE_TYPE_CDMA:" + cdma +
                           ", PHONE_TYPE_GSM:" + gsm);
        if (phoneState == TelephonyManager.CALL_STATE_RINGING || cdma == TelephonyManager.CALL_STATE_RINGING ||
                gsm == TelephonyManager.CALL_STATE_RINGING) {
            active = true;
        } else {
            active = false;
        }
        return active;
    }

    public static boolean isDebug() {
        // Returns exactly the value of Constants.needsReadPhoneStatePermission().
        if (Constants.needsReadPhoneStatePermission()) {
            return true;
        }

        return false;
    }

    /**
     * A null uri stores nothing. Each call overwrites the previous entry, so only one uri is
     * remembered, and apply() writes asynchronously.
     */
    public void setBeforeRingingState(Uri uri, int playState, boolean isPhoneRing) {
        if (uri == null) {
            return;
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PhoneHelper", "[setBeforeRingingState] path=" + uri + ", playState: " + playState
                    + ", isRing: " + isPhoneRing);
        }

        try {
            SharedPreferences prefs
                = context.getSharedPreferences(prefStateKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(prefStateKey, playState);
            editor.putString(prefUriPathKey, uri.toString());
            // The ring flag's key is the uri-path key plus "_ISPHONERING".
            editor.putBoolean(prefUriPathKey + "_" + "ISPHONERING", isPhoneRing);
            editor.apply();
        } catch (Exception e) {
            DebugLog.logWarningWithStack("PhoneHelper", e);
        }
    }

    public void startListening(CallStateCallback callback) {
        this.callback = callback;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // When no telephony service exists, no listener is registered and stopListening does
        // nothing.
        if (telephonyManager != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void stopListening() {
        if (telephonyManager != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Returns 0 when uri or context is null. Returns -1 when the stored uri differs or no ring was
     * recorded. Otherwise returns the stored play state, which defaults to 2 if missing.
     */
    public int getBeforeRingingState(Uri uri) {
        int ringingState = -1;
        boolean isRingBefore = false;

        if (uri == null || context == null) {
            return 0;
        }

        try {
            SharedPreferences prefs
                = context.getSharedPreferences(prefStateKey, Context.MODE_PRIVATE);

            // Only the most recently stored uri can match, because setBeforeRingingState keeps a
            // single entry.
            if (uri.toString().equals(prefs.getString(prefUriPathKey, ""))) {
                isRingBefore = prefs.getBoolean(prefUriPathKey + "_" + "ISPHONERING", false);

                if (isRingBefore) {
                    ringingState = prefs.getInt(prefStateKey, 2);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarningWithStack("PhoneHelper", e);
        } finally {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("PhoneHelper", "[getBeforeRingingState] path=" + uri + ", playState: "
                        + ringingState + ", isRingBefore: " + isRingBefore);
            }
        }

        return ringingState;
    }

    public interface CallStateCallback {
        void onStateChanged(final int state, final String incomingNumber);
    }
}
