/*
 * Wraps a reflection-based wireless display manager so video code can query and control screen
 * mirroring to a dongle and hear about mirror changes. One manager object is held in a static
 * field. It is created lazily by getWirelessDisplayManagerReflection and shared by all instances
 * and the static helpers, which check it for null or an incomplete init before use. Each instance
 * registers a broadcast receiver in its constructor that turns mirror-change intents into listener
 * callbacks, and release unregisters it. getIPLong turns dongle addresses into longs so they can
 * be compared with renderer addresses.
 */
package com.htc.video.wrap.medialinkhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.htc.lib3.medialinksharedmodule.medialinkhd.Log;

public class WirelessDisplayHelper {
    static final String LOG_TAG = "WirelessDisplayHelper ";

    /**
     * Shared by every instance and every static method. It stays null until an init succeeds, so a
     * failed init is retried on the next lookup.
     */
    private static WirelessDisplayManagerReflection mWirelessDisplayManagerReflection = null;

    /**
     * Set in the constructor and cleared by release. The instance setDLNAPreloadFlag returns false
     * once it is null.
     */
    private Context mContext = null;
    /**
     * Null when registration was skipped or threw, which tells unregisterReceiver there is nothing
     * to remove.
     */
    private MirrorStatusReceiver mReceiver = null;
    /**
     * Copied into a local in onReceive before use. Once release sets it to null, broadcasts
     * produce no callbacks.
     */
    private WirelessDisplayListener mListener = null;

    /**
     * Fired by MirrorStatusReceiver in a fixed order per broadcast: the int form of
     * onMirrorStatusChange first, then for disabled or enabled states the status-and-IP form, then
     * possibly onMirrorStateChange.
     */
    public interface WirelessDisplayListener {
        /**
         * This callback is invoked when mirror state is changed.
         */
        public void onMirrorStateChange(int state);

        /**
         * This callback is invoked when mirror status is changed.
         */
        public void onMirrorStatusChange(boolean status, long ip);

        /**
         * Called for every received broadcast, whatever the state, before any other callback.
         */
        public void onMirrorStatusChange(int state);
    }

    /**
     * The extra names and state constants are all read from the shared manager, so nothing is
     * reported while it is unavailable.
     */
    private class MirrorStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
                boolean status = intent.getBooleanExtra(mWirelessDisplayManagerReflection
                        .get_EXTRA_MIRROR_DISPLAY_STATUS(), false);
                // A missing state extra defaults to the disabled constant, so such a broadcast is
                // still treated as a disabled transition and gets the IP callback.
                int state = intent.getIntExtra(mWirelessDisplayManagerReflection
                        .get_EXTRA_MIRROR_DISPLAY_STATE(), mWirelessDisplayManagerReflection
                        .get_MIRROR_MODE_DISPLAY_DISABLED());
                // This key is a plain string rather than one from the manager. When true, it
                // suppresses onMirrorStateChange below.
                final boolean isResume = intent.getBooleanExtra("isResume", false);

                Log.d(LOG_TAG,
                        "[WirelessDisplayBroadcastReceiver] [onReceive] in mirror mode = "
                                + status + ", state = " + state);

                WirelessDisplayListener listener = mListener;
                if (listener != null) {
                    listener.onMirrorStatusChange(state);
                    // Only the disabled and enabled states fetch the dongle IP. Any other state is
                    // only logged after the int callback.
                    if (mWirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED() == state
                            || mWirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED() == state) {
                        String ipAddress = mWirelessDisplayManagerReflection
                                .getConnectedDongleIP();
                        // Becomes -1 when the manager returns no address or one that does not
                        // parse.
                        long ip = getIPLong(ipAddress);
                        Log.d(LOG_TAG,
                                "[WirelessDisplayBroadcastReceiver] in mirror mode = " + status
                                        + ", state = " + state + ", IP = " + ipAddress
                                        + ", isResume = " + isResume);
                        listener.onMirrorStatusChange(status, ip);
                        // onMirrorStateChange fires only for a fresh enable: status true, state
                        // enabled and not a resume broadcast.
                        if (status && mWirelessDisplayManagerReflection
                                .get_MIRROR_MODE_DISPLAY_ENABLED() == state && isResume != true)
                            listener.onMirrorStateChange(state);
                    } else
                        Log.d(LOG_TAG,
                                "[WirelessDisplayBroadcastReceiver] in mirror mode = " + status
                                        + ", state = " + state);
                }
            }
        }
    }

    public static boolean getReadyDongle(Context context)
    {
        // Same as calling the two-argument form with true.
        return getReadyDongle(context, true);
    }

    public static boolean getReadyDongle(Context context, boolean getOrPop) {
        // Returns true only when the manager is usable and reports a previously used dongle as
        // found. A NullPointerException from the manager is logged and yields false.
        boolean result = false;
        boolean isFound = false;

        WirelessDisplayManagerReflection manager;
        manager = getWirelessDisplayManagerReflection(context);
        if (!isWirelessDisplayManagerNull(manager))
        {
            try{
                isFound = manager.usedDongleFound();

                if (isFound) {
                    Log.d(LOG_TAG, "[getReadyDongle]usedDongleFound() return true");
                    result = true;
                } else {
                    Log.d(LOG_TAG, "[getReadyDongle]usedDongleFound() return false");
                }
            }catch(NullPointerException nullPtrException)
            {
                Log.e(LOG_TAG, "[registerReceiver] NullPointerException caught!");
                nullPtrException.printStackTrace();
            }
        }
        return result;
    }

    public static String getReadyDongleIP(Context context)
    {
        // Holds the manager's address string, or null when the manager cannot be obtained or
        // throws a NullPointerException.
        String result = null;
        WirelessDisplayManagerReflection manager;
        try{
            manager = getWirelessDisplayManagerReflection(context);
            if (!isWirelessDisplayManagerNull(manager))
            {
                result = manager.getConnectedDongleIP();
            }
        }catch(NullPointerException nullPtrException)
        {
            Log.e(LOG_TAG, "[registerReceiver] NullPointerException caught!");
            nullPtrException.printStackTrace();
        }
        return result;
    }

    public WirelessDisplayHelper(Context context, WirelessDisplayListener listener) {
        // Reuses the shared manager or tries to create it, then registers the receiver. After a
        // failed init, the query methods fall back to their defaults and no callbacks arrive.
        mContext = context;
        mListener = listener;

        if (null == mWirelessDisplayManagerReflection) {
            mWirelessDisplayManagerReflection = getWirelessDisplayManagerReflection(context);
        }
        registerReceiver();

        Log.i(LOG_TAG, "WirelessDisplayManager = " + mWirelessDisplayManagerReflection);
    }

    private void registerReceiver() {
        // Registers only when the manager is usable and supplies an action name. Broadcasts are
        // accepted only from senders holding the permission given below, and the null scheduler
        // makes Android deliver them on the main thread.
        if (!isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
            String mirrorAction = mWirelessDisplayManagerReflection.get_MIRROR_DISPLAY_STATE_CHANGED_ACTION();
            try {
                if (null != mirrorAction) {
                    mReceiver = new MirrorStatusReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(mirrorAction);
                    mContext.registerReceiver(mReceiver, filter,
                            "com.htc.permission.APP_MEDIA", null);
                    Log.d(LOG_TAG, "[WirelessDisplayHelper] RegisterReceiver");
                } else {
                    Log.e(LOG_TAG,
                            "Cant not get MIRROR_DISPLAY_STATE_CHANGED_ACTION intent define.");
                }
            } catch (NullPointerException nullPtrException) {
                // Cleared so unregisterReceiver does not try to remove a receiver that may never
                // have been registered.
                mReceiver = null;
                Log.e(LOG_TAG, "[registerReceiver] NullPointerException caught!");
                nullPtrException.printStackTrace();
            }
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            Log.d(LOG_TAG, "[WirelessDisplayHelper] UnregisterReceiver");
        } else {
            Log.d(LOG_TAG, "[WirelessDisplayHelper] Dont need to unregisterReceiver");
        }
    }

    /**
     * Converts a dotted address to a long by parsing its parts from last to first: the last part
     * is shifted by 24 bits, the one before by 16, then 8 and 0. Null, empty, or any non-numeric
     * part or part outside 0..255 yields -1.
     */
    public static long getIPLong(String IP) {
        long ipAddress = -1;

        int bitCounter = 32;
        if (IP != null && IP.length() > 0) {
            // the result stays -1 unless every part of the address is parsed
            long sum = 0;
            String[] addrArray = IP.split("\\.");
            int n;
            for (n = addrArray.length - 1; n >= 0; n--) {
                Log.d(LOG_TAG, " addrArray(" + n + ")=" + addrArray[n]);
                bitCounter -= 8;
                try {
                    long tmp = Long.parseLong(addrArray[n]);
                    if (tmp < 0 || tmp >= 0x100) {
                        break;
                    } else {
                        sum += tmp << bitCounter;
                    }
                } catch (NumberFormatException ne) {
                    Log.e(LOG_TAG, " addrArray(" + n + ")=" + addrArray[n] + ", error IP: " + IP);
                    ne.printStackTrace();
                    break;
                }
            }
            // n drops below zero only when the loop finished every part without a break. This is
            // how a rejected part is detected.
            if (n < 0) {
                ipAddress = sum;
            }
            Log.d(LOG_TAG, "long value=" + ipAddress);
        }

        return ipAddress;
    }

    /**
     * Drops the receiver, listener and context but keeps the shared manager for other instances
     * and static callers. A second call only logs that there is nothing to unregister.
     */
    public void release() {
        unregisterReceiver();
        mListener = null;
        mReceiver = null;
        mContext = null;
    }

    /*
     * Static Method
     */
    public static boolean setDefaultDongleMirrorEnabled(Context context,boolean enable) {
        boolean result = false;

        WirelessDisplayManagerReflection manager;
        manager = getWirelessDisplayManagerReflection(context);

        if (!isWirelessDisplayManagerNull(manager)) {
            boolean usedDongleFound = manager.usedDongleFound();
            // Mirror mode is started or stopped only when a previously used dongle is found.
            // Otherwise false is returned and mirror mode is left alone.
            if (usedDongleFound) {
                Log.d(LOG_TAG, "[setDefaultDongleMirrorEnabled]usedDongleFound() return true");
                result = manager.mirrorModeStartStop(enable);
            } else {
                Log.d(LOG_TAG, "[setDefaultDongleMirrorEnabled]usedDongleFound() return false");
            }
        }

        return result;
    }

    private static boolean isWirelessDisplayManagerNull(WirelessDisplayManagerReflection manager) {
        // Besides a null reference, it also checks the class-level init flag. The other methods
        // call this before using the manager.
        if (manager == null || WirelessDisplayManagerReflection.isInited() == false) {
            Log.e(LOG_TAG, "[isWirelessDisplayManagerNull][mgr is null or not inited]");
            return true;
        } else
            return false;
    }

    public static WirelessDisplayManagerReflection getWirelessDisplayManagerReflection(Context context) {
        // Creates the shared manager on the first call through getInstance and init. If init
        // returns false, the field is reset to null so the next call tries again. Later calls
        // return the same object and do not use the context.
        if (mWirelessDisplayManagerReflection == null) {
            mWirelessDisplayManagerReflection = WirelessDisplayManagerReflection.getInstance();
            if (mWirelessDisplayManagerReflection.init(context) == false) {
                Log.d(LOG_TAG, "[getWirelessDisplayManagerReflection] init fail");
                mWirelessDisplayManagerReflection = null;
            }
        }
        Log.d(LOG_TAG, "[getWirelessDisplayManagerReflection] return " + mWirelessDisplayManagerReflection);
        return mWirelessDisplayManagerReflection;
    }

    // =========================================================================
    // Public Methods
    // =========================================================================
    public int getMirrorModeState() {
        // Reports the disabled constant when no usable manager exists.
        if (isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection))
            return WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED();
        else
            return mWirelessDisplayManagerReflection.getMirrorModeState();
    }

    public final boolean isInMirrorMode() {
        if (isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection))
            return false;
        else
            return mWirelessDisplayManagerReflection.getMirrorDisplayStatus();
    }

    /*
     * No problem for null check.
     */
    public boolean isMirrorRenderer(long clientIP) {
        // True only while mirroring is on and clientIP equals the dongle address as converted by
        // getIPLong, so callers must encode addresses the same way. An unparsable dongle address
        // gives -1 and therefore false.
        boolean result = false;
        if (!isWirelessDisplayManagerNull(mWirelessDisplayManagerReflection)) {
            if (mWirelessDisplayManagerReflection.getMirrorDisplayStatus()) {
                try {
                    long rendererIP = getIPLong(mWirelessDisplayManagerReflection
                            .getConnectedDongleIP());
                    if (rendererIP != -1) {

                        if (clientIP == rendererIP) {
                            result = true;
                            Log.e(LOG_TAG,
                                    "[isMirrorRenderer] Dongle found with matching IP, " + rendererIP);
                        } else {
                            Log.e(LOG_TAG, "[isMirrorRenderer] In mirror mode, not mataching with dongle IP = "
                                            + rendererIP + ", renderer IP = " + clientIP);
                        }
                    } else {
                        Log.w(LOG_TAG, "[isMirrorRenderer] Couldn't get dongle IP from wds.");
                    }
                } catch (NullPointerException nullPtrException) {
                    Log.e(LOG_TAG, "[isMirrorRenderer] NullPointerException caught!");
                    nullPtrException.printStackTrace();
                }
            }
        }
        return result;
    }

    /*
     * No problem for null check.
     */
    public static final boolean pauseMirror(Context ctx) {
        Log.d(LOG_TAG, "[pauseMirror]");
        // The lookup assigns the static field, which is then used directly. True is returned
        // whenever a usable manager exists, whatever setMirrorDisplayOnOff returns.
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx))) {
            int nRet = mWirelessDisplayManagerReflection.setMirrorDisplayOnOff(false);
            Log.e(LOG_TAG, "[pauseMirror] nRet = " + nRet);
            return true;
        } else
            return false;
    }

    /*
     * No problem for null check.
     */
    public static final void resumeMirror(Context ctx) {
        Log.d(LOG_TAG, "[resumeMirror]");
        // Turns mirror display back on only if the manager is usable. The result is only logged.
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx))) {
            int nRet = mWirelessDisplayManagerReflection.setMirrorDisplayOnOff(true);
            Log.e(LOG_TAG, "[resumeMirror] nRet = " + nRet);
        }
    }

    public static final boolean startMirror(Context ctx) {
        Log.d(LOG_TAG, "[startMirror]");
        // Returns true once mirrorNow has been called, without checking its outcome.
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx))) {
            Log.d(LOG_TAG, "[startMirror][mirrorNow]");
            mWirelessDisplayManagerReflection.mirrorNow();
            return true;
        } else
            return false;
    }

    public static final void stopMirror(Context ctx) {
        Log.d(LOG_TAG, "[stopMirror]");
        // Uses the same mirrorModeStartStop(false) as setDefaultDongleMirrorEnabled, but without
        // requiring a used dongle.
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx))) {
            boolean bRet = mWirelessDisplayManagerReflection.mirrorModeStartStop(false);
            Log.e(LOG_TAG, "[stopMirror] bRet = " + bRet);
        }
    }

    /*
     * No problem for null check.
     */
    public static final boolean shouldPlayOnTV(Context ctx) {
        boolean bRet = false;
        Log.e(LOG_TAG, "[shouldPlayOnTV]");
        // The dialog is shown only when a used dongle is found. Its return value becomes the
        // result, and false is returned otherwise.
        if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx)))
            if (getReadyDongle(ctx) == true) {
                bRet = mWirelessDisplayManagerReflection.popDialog();
            }
        return bRet;
    }

    public static final boolean isInMirrorMode(Context ctx) {
        // Static form of isInMirrorMode that can also create the shared manager from the given
        // context.
        if (isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx)))
            return false;
        else
            return mWirelessDisplayManagerReflection.getMirrorDisplayStatus();
    }

    public boolean setDLNAPreloadFlag(boolean enable)
    {
        boolean result = false;

        // Returns false after release, since mContext is then null. Otherwise it behaves like the
        // static form using the stored context.
        if (mContext != null) {
            if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(mContext)))
            {
                mWirelessDisplayManagerReflection.setDLNAPreloadEnable(enable);

                result = true;
            }
        }

        return result;
    }

    public static final boolean setDLNAPreloadFlag(Context ctx, boolean enable)
    {
        boolean result = false;

        // True once the flag has been passed to the manager. A null context or unusable manager
        // gives false.
        if (ctx != null) {
            if (!isWirelessDisplayManagerNull(getWirelessDisplayManagerReflection(ctx)))
            {
                mWirelessDisplayManagerReflection.setDLNAPreloadEnable(enable);

                result = true;
            }
        }

        return result;
    }
}
