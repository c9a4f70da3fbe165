/*
 * Resolves ConnectivityManager network-type constants by reflection when constructed, then answers
 * per-type connectivity queries from them. It also reads the airplane-mode setting and the
 * telephony network type, and holds a high-performance Wi-Fi lock on request. Airplane-mode
 * broadcasts are reported to one listener. startMonitor registers the receiver once, and
 * stopMonitor unregisters and clears it so monitoring can restart. The ConnectivityManager is
 * fetched on the first query and cached, and the Wi-Fi lock is created once and reused across
 * enable and disable calls.
 */
package com.htc.video.utilities.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.htc.video.utilities.Constants;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.lang.reflect.Field;

/**
 * The utility for checking network.
 * <ul>
 *      <li>Check Airplan mode is on or not.</li>
 *      <li>Set Wifi power mode.</li>
 * </ul>
 */
public class NetworkCheck {

    /**
     * Non-null only while registered through startMonitor.
     */
    private NetworkReceiver receiver = null;
    private OnAirplaneModeListener listener = null;

    private Context context = null;
    private ConnectivityManager connectivityManager = null;
    private WifiManager.WifiLock wifiLock = null;

    /**
     * -1 means the constant could not be resolved; isNetworkOk returns false for -1 without asking
     * the system.
     */
    private int mobileType = -1;
    private int wifiType = -1;
    private int usbType = -1;
    private int wimaxType = -1;

    /**
     * Reads a network type constant from ConnectivityManager by reflection; -1 if unavailable.
     */
    private int getNetworkTypeValue(final String fieldName) {
        int value = -1;
        try {
            Field field = ConnectivityManager.class.getField(fieldName);
            // Only int-typed fields are accepted; any other type leaves -1. getInt(null) works
            // because the constants are static.
            if (field.getType() == Integer.TYPE) {
                value = field.getInt(null);
            }
        } catch (final NoSuchFieldException e) {
            // A name absent on the running platform lands here and yields -1.
            DebugLog.logError("NetworkCheck", "\u001b[31m NoSuchField " + fieldName + "\u001b[m");
        } catch (final Exception e) {
            DebugLog.logWarningWithStack("NetworkCheck", e);
        }
        return value;
    }

    private void initNetworkTypes() {
        mobileType = getNetworkTypeValue("TYPE_MOBILE");
        wifiType = getNetworkTypeValue("TYPE_WIFI");
        // If this name is not present, usbType stays -1 and isUsbConnected always returns false.
        usbType = getNetworkTypeValue("TYPE_USBNET");
        wimaxType = getNetworkTypeValue("TYPE_WIMAX");
    }

    public NetworkCheck(Context context) {
        this.context = context;
        // Types are resolved before any query method can run, so they read settled values.
        initNetworkTypes();
    }

    public void stopMonitor() {
        DebugLog.logError("NetworkCheck", "[stopMonitor]");
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                DebugLog.logInfoException("NetworkCheck", e);
            }
        }
        receiver = null;
    }

    /**
     * Save listener and register the airplane mode receiver.
     */
    public void startMonitor(OnAirplaneModeListener listener) {
        DebugLog.logError("NetworkCheck", "[startMonitor]");

        // The listener is replaced even when the receiver already exists, so a repeated call swaps
        // callbacks without re-registering.
        this.listener = listener;

        if (receiver == null) {
            IntentFilter airplanIntentFilter = new IntentFilter();
            airplanIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);

            receiver = new NetworkReceiver();
            context.registerReceiver(receiver, airplanIntentFilter, "com.htc.permission.APP_DEFAULT", null);
        } else {
            DebugLog.logError("NetworkCheck", "[startMonitor]someone called this twice?");
        }
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && listener != null) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("NetworkCheck", "NetworkReceiver : " + action);
                }
                // Only the airplane-mode action reaches the listener; the listener gets no state
                // and must call isAirplaneModeOn itself.
                if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                    DebugLog.logInfo("NetworkCheck", "\u001b[34m doOnAirPlanEvent \u001b[m");
                    listener.onAirplaneModeChanged();
                }
            }
        }
    }

    /**
     * Set the power mode of Wifi device.
     *
     * @param enable
     *            True: active, False: none active.
     */
    public void setWifiPowerMode(boolean enable) {
        DebugLog.logInfo("NetworkCheck", "setWifiPowerMode (" + enable + ")");
        if (context == null) {
            return;
        }
        // The lock is created lazily in WIFI_MODE_FULL_HIGH_PERF. It is acquired only when not
        // already held, so repeated enables do not stack acquisitions that one release could not
        // undo.
        if (enable) {
            try {
                if (wifiLock == null) {
                    // If this service lookup fails, the exception is logged and wifiLock stays
                    // null, so a later enable retries creation.
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "NetworkCheck");
                }
                if (!wifiLock.isHeld()) {
                    DebugLog.logDebug("NetworkCheck", "setWifiPowerMode: aquiring WifiLock");
                    wifiLock.acquire();
                }
            } catch (Exception e) {
                DebugLog.logWarningWithStack("NetworkCheck", e);
            }
        } else {
            try {
                // The release happens only while the lock is held, so disabling twice, or before
                // any enable, does nothing.
                if (wifiLock != null && wifiLock.isHeld()) {
                    DebugLog.logDebug("NetworkCheck", "setWifiPowerMode: releasing WifiLock");
                    wifiLock.release();
                }
            } catch (Exception e) {
                DebugLog.logWarningWithStack("NetworkCheck", e);
            }
        }
    }

    /**
     * Specified network is connected or not.
     *
     * @param type
     *            Network type.
     *
     * @return True: connected, False: not connected.
     */
    public boolean isNetworkOk(int type) {
        DebugLog.logInfo("NetworkCheck", "isNetworkOK in (" + type + ") ");

        boolean result = false;
        // No context or an unresolved type (-1) returns false without touching the system service.
        if (context != null && type != -1) {
            try {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(type);
                // The platform gives no info for an unknown or unsupported type; that counts as
                // not connected.
                if (netInfo == null) {
                    DebugLog.logInfo("NetworkCheck", "isNetworkOK(" + type + ") failed no info");
                    return result;
                }
                // Both isConnected and a detailed state of exactly CONNECTED are required.
                if (netInfo.isConnected() && netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                DebugLog.logWarningWithStack("NetworkCheck", e);
                result = false;
            }
            DebugLog.logInfo("NetworkCheck", "isNetworkOK(" + type + ")OK = " + result);
        }
        return result;
    }

    public boolean isWifiConnected() {
        return isNetworkOk(wifiType);
    }

    public boolean isUsbConnected() {
        return isNetworkOk(usbType);
    }

    public boolean isWimaxConnected() {
        // When the Constants flag is off, WiMAX is reported as disconnected without querying.
        if (Constants.supportWimax) {
            return isNetworkOk(wimaxType);
        }
        return false;
    }

    public boolean isMobileConnected() {
        return isNetworkOk(mobileType);
    }

    public boolean isAnyNetworkConnected() {
        if (context == null) {
            return false;
        }
        // Checks run in the order Wi-Fi, mobile, WiMAX, USB and stop at the first one connected.
        return isWifiConnected() || isMobileConnected() || isWimaxConnected() || isUsbConnected();
    }

    public boolean isAirplaneModeOn() {
        if (context == null) {
            return false;
        }
        // A missing setting defaults to 0 (off), and any non-zero value counts as on.
        return (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
    }

    public int getMobileNetworkType() {
        // 0 is TelephonyManager's unknown type. It is returned if the lookup throws, for example
        // with a null context.
        int networkType = 0;
        try {
            networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (Exception e) {
            DebugLog.logError("NetworkCheck", "isMobileNetworkLTE failed ");
        }
        DebugLog.logInfo("NetworkCheck", "getMobileNetworkType = " + networkType);
        return networkType;
    }

    /**
     * Defines a callback interface for when the airplane mode changed.
     */
    public interface OnAirplaneModeListener {

        public void onAirplaneModeChanged();
    }
}
