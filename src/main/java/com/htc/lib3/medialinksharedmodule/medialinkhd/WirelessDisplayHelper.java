/*
 * Wraps one shared, lazily initialized WirelessDisplayManagerReflection to query and control
 * screen mirroring to a wireless display dongle, and passes mirror broadcasts on to a listener.
 * Static methods take a Context and initialize the shared manager on first use through
 * getWirelessDisplayManagerReflection, while instance methods use the manager the constructor set
 * up. Building a helper registers a receiver for the manager's state-changed action, and release()
 * must be called to unregister it and drop the listener and context. Dongle addresses are compared
 * as the long values built by getIPLong.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WirelessDisplayHelper {

    /**
     * Callbacks run from the receiver: the int status form on every accepted broadcast, the
     * two-argument form only for the disabled or enabled states, and onMirrorStateChange only when
     * mirroring becomes enabled without the resume flag.
     */
    public interface WirelessDisplayListener {
        void onMirrorStatusChange(int state);

        void onMirrorStatusChange(boolean inMirrorMode, long dongleIP);

        void onMirrorStateChange(int state);
    }

    static final String LOG_TAG = "WirelessDisplayHelper ";
    /**
     * Shared by every helper and static call; it stays null until init succeeds and is reset to
     * null after a failed init, so the next call tries again.
     */
    private static WirelessDisplayManagerReflection mWirelessDisplayManagerReflection = null;
    private WirelessDisplayListener mListener = null;
    private Context mContext = null;
    /**
     * Stays null when registration was skipped or failed, which is how unregisterReceiver knows
     * there is nothing to remove.
     */
    private WirelessDisplayBroadcastReceiver mReceiver = null;

    private class WirelessDisplayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the manager is missing or not initialized are ignored.
            if (!isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
                boolean bInMirrorMode = intent.getBooleanExtra(WirelessDisplayManagerReflection.get_EXTRA_MIRROR_DISPLAY_STATUS(), false);
                // A broadcast without these extras counts as not mirroring and as the disabled
                // state.
                int state = intent.getIntExtra(WirelessDisplayManagerReflection.get_EXTRA_MIRROR_DISPLAY_STATE(), WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED());
                boolean bIsResume = intent.getBooleanExtra("isResume", false);
                Log.d(LOG_TAG, "[WirelessDisplayBroadcastReceiver] [onReceive] in mirror mode = " + bInMirrorMode + ", state = " + state);
                // The field is read once, so the null check and the calls below use the same
                // reference even if release() clears mListener meanwhile.
                WirelessDisplayListener listener = mListener;
                if (listener != null) {
                    listener.onMirrorStatusChange(state); // Notify the status directly
    
                    // Only the two settled states look up the dongle address; any other state is
                    // just logged.
                    if (WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED() == state || WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED() == state) {
                        String dongleIP = WirelessDisplayManagerReflection.getConnectedDongleIP();
                        // Becomes -1 when the address is missing or malformed, and the listener
                        // gets that -1 as it is.
                        long dongleIPLong = getIPLong(dongleIP);
                        Log.d(LOG_TAG, "[WirelessDisplayBroadcastReceiver] in mirror mode = " + bInMirrorMode + ", state = " + state + ", IP = " + dongleIP + ", isResume = " + bIsResume);
                        listener.onMirrorStatusChange(bInMirrorMode, dongleIPLong);
                        // All three conditions must hold, so a broadcast flagged with isResume
                        // still reports status but never signals a new mirror start.
                        if (bInMirrorMode && WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED() == state && bIsResume == false) {
                            listener.onMirrorStateChange(state);
                        }
                    } else {
                        Log.d(LOG_TAG, "[WirelessDisplayBroadcastReceiver] in mirror mode = " + bInMirrorMode + ", state = " + state);
                    }
                }
            }
        }
    }

    public WirelessDisplayHelper(Context context, WirelessDisplayListener listener) {
        mContext = context;
        mListener = listener;

        // Later helpers reuse the manager that is already initialized instead of running init
        // again.
        if (null == mWirelessDisplayManagerReflection) {
            mWirelessDisplayManagerReflection = getWirelessDisplayManagerReflection(context);
        }

        // Must come after mContext is set, because registration goes through mContext.
        registerReceiver();

        Log.i(LOG_TAG, "WirelessDisplayManager = " + mWirelessDisplayManagerReflection);
    }

    /**
     * Unregisters before mContext is cleared, since unregisterReceiver needs the context. After
     * this, setDLNAPreloadFlag(boolean) returns false because mContext is null.
     */
    public void release() {
        unregisterReceiver();
        mListener = null;
        mReceiver = null; // Avoid leak
        mContext = null;
    }

    // Convert ip string to long value; the last octet goes to the highest byte

    public static long getIPLong(String strIP) {
        // -1 is the error result for null, empty, non-numeric or out-of-range input.
        long ip = -1;

        if (null == strIP || 0 >= strIP.length()) {
            return ip;
        }

        String[] addrArray = strIP.split("\\.");
        long num = 0;
        int shift = 32;
        boolean bValid = true;

        for (int i = addrArray.length - 1; i >= 0; i--) {
            Log.d(LOG_TAG, " addrArray(" + i + ")=" + addrArray[i]);
            shift -= 8;
            long addrNum;
            try {
                // An empty part, as in "1..2", also throws here and makes the result -1.
                addrNum = Long.parseLong(addrArray[i]);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, " addrArray(" + i + ")=" + addrArray[i] + ", error IP: " + strIP);
                e.printStackTrace();
                bValid = false;
                break;
            }
            // Each part must be 0 to 255; a value such as 300 or -1 stops the loop and the whole
            // result is -1.
            if (addrNum >= 0 && addrNum < 256) {
                num += addrNum << shift;
            } else {
                bValid = false;
                break;
            }
        }

        if (bValid) {
            ip = num;
        }
        Log.d(LOG_TAG, "long value=" + ip);
        return ip;
    }

    /**
     * Returns the shared manager, creating and initializing it on first use; it returns null when
     * init fails, and callers check that through isWirelessDisplayManagerNull.
     */
    public static WirelessDisplayManagerReflection getWirelessDisplayManagerReflection(Context context) {
        if (null == mWirelessDisplayManagerReflection) {
            mWirelessDisplayManagerReflection = WirelessDisplayManagerReflection.getInstance();
            if (!mWirelessDisplayManagerReflection.init(context)) {
                Log.d(LOG_TAG, "[getWirelessDisplayManagerReflection] init fail");
                mWirelessDisplayManagerReflection = null;
            }
        }

        Log.d(LOG_TAG, "[getWirelessDisplayManagerReflection] return " + mWirelessDisplayManagerReflection);
        return mWirelessDisplayManagerReflection;
    }

    public static boolean getReadyDongle(Context context) {
        // Delegates with waitScanning set to true.
        return getReadyDongle(context, true);
    }

    /**
     * True only when the manager is ready and reports a used dongle; a NullPointerException from
     * the manager gives false.
     */
    public static boolean getReadyDongle(Context context, boolean waitScanning) {
        boolean ret = false;

        if (isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            return ret;
        }

        try {
            if (mWirelessDisplayManagerReflection.usedDongleFound()) {
                Log.d(LOG_TAG, "[getReadyDongle]usedDongleFound() return true");
                ret = true;
            } else {
                Log.d(LOG_TAG, "[getReadyDongle]usedDongleFound() return false");
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "[registerReceiver] NullPointerException caught!");
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns null when the manager is unavailable or the lookup throws a NullPointerException.
     */
    public static String getReadyDongleIP(Context context) {
        String usedBridge = null;
        try {
            if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
                usedBridge = mWirelessDisplayManagerReflection.getConnectedDongleIP();
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "[registerReceiver] NullPointerException caught!");
            e.printStackTrace();
        }
        return usedBridge;
    }

    // Enable/disable mirror mode on the used dongle, if one was found

    public static boolean setDefaultDongleMirrorEnabled(Context context, boolean isSetMirrorEnabled) {
        boolean ret = false;
        if (isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            return ret;
        }

        // Mirroring is toggled only when a used dongle exists; otherwise false is returned without
        // calling the manager.
        if (mWirelessDisplayManagerReflection.usedDongleFound() == true) {
            Log.d(LOG_TAG, "[setDefaultDongleMirrorEnabled]usedDongleFound() return true");
            ret = mWirelessDisplayManagerReflection.mirrorModeStartStop(isSetMirrorEnabled);
        } else {
            Log.d(LOG_TAG, "[setDefaultDongleMirrorEnabled]usedDongleFound() return false");
        }

        return ret;
    }

    /**
     * Reports the disabled state when the manager is not ready, so callers always get a valid
     * state constant.
     */
    public int getMirrorModeState() {
        int state;
        if (isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
            state = WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED();
        } else {
            state = WirelessDisplayManagerReflection.getMirrorModeState();
        }
        return state;
    }

    /**
     * This static form initializes the manager if needed; the instance form below relies on what
     * the constructor set up.
     */
    public static final boolean isInMirrorMode(Context context) {
        if (isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            return false;
        }

        return WirelessDisplayManagerReflection.getMirrorDisplayStatus();
    }

    public final boolean isInMirrorMode() {
        if (isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
            return false;
        }

        return mWirelessDisplayManagerReflection.getMirrorDisplayStatus();
    }

    public boolean isMirrorRenderer(long rendererIP) {

        if (isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
            return false;
        }

        if (mWirelessDisplayManagerReflection.getMirrorDisplayStatus()) { // In
                                                                          // mirror
                                                                          // mode
            try {
                String dongleIP = mWirelessDisplayManagerReflection.getConnectedDongleIP();
                long dongleIPLong = getIPLong(dongleIP);
                // The comparison is skipped on -1, so a renderer value of -1 can never count as a
                // match.
                if (-1 == dongleIPLong) {
                    Log.w(LOG_TAG, "[isMirrorRenderer] Couldn't get dongle IP from wds.");
                } else {
                    if (rendererIP == dongleIPLong) {
                        Log.e(LOG_TAG, "[isMirrorRenderer] Dongle found with matching IP, " + dongleIPLong);
                        return true;
                    } else {
                        Log.e(LOG_TAG, "[isMirrorRenderer] In mirror mode, not mataching with dongle IP = " + dongleIPLong + ", renderer IP = " + rendererIP);
                    }
                }
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "[isMirrorRenderer] NullPointerException caught!");
                e.printStackTrace();
            }
        }

        return false;
    }

    public static final boolean setDLNAPreloadFlag(Context context, boolean bEnable) {
        boolean bRet = false;

        // A null context returns false without touching the manager.
        if (null != context && !isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            mWirelessDisplayManagerReflection.setDLNAPreloadEnable(bEnable);
            bRet = true;
        }

        return bRet;
    }

    public boolean setDLNAPreloadFlag(boolean bEnable) {
        boolean bRet = false;

        if (null != mContext && !isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(mContext))) {
            mWirelessDisplayManagerReflection.setDLNAPreloadEnable(bEnable);
            bRet = true;
        }

        return bRet;
    }

    /**
     * True only means mirrorNow was called once the manager was ready, not that mirroring started.
     */
    public static final boolean startMirror(Context context) {
        Log.d(LOG_TAG, "[startMirror]");

        if (isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            return false;
        }

        Log.d(LOG_TAG, "[startMirror][mirrorNow]");
        mWirelessDisplayManagerReflection.mirrorNow();

        return true;
    }

    public static final void resumeMirror(Context context) {
        Log.d(LOG_TAG, "[resumeMirror]");
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            boolean bRet = mWirelessDisplayManagerReflection.setMirrorDisplayOnOff(true);
            Log.e(LOG_TAG, "[resumeMirror] nRet = " + bRet);
        }
    }

    /**
     * Returns true whenever the manager is ready; the result of setMirrorDisplayOnOff is only
     * logged.
     */
    public static final boolean pauseMirror(Context context) {
        boolean bRet = false;

        Log.d(LOG_TAG, "[pauseMirror]");
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            bRet = mWirelessDisplayManagerReflection.setMirrorDisplayOnOff(false);
            Log.e(LOG_TAG, "[pauseMirror] nRet = " + bRet);
            bRet = true;
        }

        return bRet;
    }

    public static final void stopMirror(Context context) {
        Log.d(LOG_TAG, "[stopMirror]");
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            // Stops mirroring through the same start/stop call that setDefaultDongleMirrorEnabled
            // uses, but without first checking for a used dongle.
            boolean bRet = mWirelessDisplayManagerReflection.mirrorModeStartStop(false);
            Log.e(LOG_TAG, "[stopMirror] bRet = " + bRet);
        }
    }

    /**
     * Every entry point checks this before using the manager; true means it is missing or not yet
     * initialized.
     */
    private static boolean isWirelessDisplayManagerNull(WirelessDisplayManagerReflection mgr) {
        if (null == mgr || false == mWirelessDisplayManagerReflection.isInited()) {
            Log.e(LOG_TAG, "[isWirelessDisplayManagerNull][mgr is null or not inited]");
            return true;
        }
        return false;
    }

    /**
     * getReadyDongle also checks that a used dongle exists; only then is popDialog's answer
     * returned, otherwise false.
     */
    public static final boolean shouldPlayOnTV(Context context) {
        Log.e(LOG_TAG, "[shouldPlayOnTV]");
        if (isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(context))) {
            return false;
        }

        if (getReadyDongle(context)) {
            return mWirelessDisplayManagerReflection.popDialog();
        } else {
            return false;
        }
    }

    /**
     * Registers only when the manager is ready and supplies the action string; the permission
     * argument limits senders to apps holding that permission, and the null handler delivers
     * broadcasts on the main thread.
     */
    private void registerReceiver() {
        if (isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
            return;
        }

        final String mediaActionStr = mWirelessDisplayManagerReflection.get_MIRROR_DISPLAY_STATE_CHANGED_ACTION();
        try {
            if (null != mediaActionStr) {
                mReceiver = new WirelessDisplayBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(mediaActionStr); // Register receiver for A2W mirror mode change
                mContext.registerReceiver(mReceiver, intentFilter, "com.htc.permission.APP_MEDIA", null);
                Log.d(LOG_TAG, "[WirelessDisplayHelper] RegisterReceiver");
            } else {
                Log.e(LOG_TAG, "Cant not get MIRROR_DISPLAY_STATE_CHANGED_ACTION intent define.");
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "[registerReceiver] NullPointerException caught!");
            e.printStackTrace();
            mReceiver = null;
        }
    }

    /**
     * Only a receiver that was actually registered is removed, since unregistering an unknown
     * receiver throws on Android.
     */
    private void unregisterReceiver() {
        if (null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
            Log.d(LOG_TAG, "[WirelessDisplayHelper] UnregisterReceiver");
        } else {
            Log.d(LOG_TAG, "[WirelessDisplayHelper] Dont need to unregisterReceiver");
        }
    }
}
