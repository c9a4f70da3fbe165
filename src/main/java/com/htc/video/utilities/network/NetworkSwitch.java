/*
 * Picks which ConnectivityManager network type a stream host should use, by matching the host, the
 * cellular network type and the configured MCC and MNC against a fixed route list, and drives the
 * switch to that network. startRequest stores the chosen route in target, picks a feature string
 * and registers one ConnectivityReceiver. It then either arms a 15 s timeout or, when the network
 * is already up, requests the route and starts a 10 s renewal at once. The receiver's
 * ConnectivityRunnable and NetworkHandler both run on the main looper and share target,
 * callbackPending and listener with this class; whichever acts first clears callbackPending, so a
 * listener hears once per request. stopRequest, also run from finalize, removes both messages and
 * unregisters the receiver.
 */
package com.htc.video.utilities.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.htc.video.utilities.Constants;
import com.htc.video.videowidget.videoview.MessageHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;

public class NetworkSwitch {
    /**
     * Built on the main looper, so the renewal and timeout messages and each posted
     * ConnectivityRunnable run one at a time on the main thread.
     */
    final Handler handler = new NetworkHandler(this, Looper.getMainLooper());
    /**
     * The type constants are static and start at -1; each constructor re-reads them by reflection,
     * and any the platform lacks stays -1, the same value used for no target.
     */
    private static int mobileType = -1;
    private static int wifiType = -1;
    private static int mmsType = -1;
    private static int suplType = -1;
    private static int dunType = -1;
    private static int hipriType = -1;
    private static int wimaxType = -1;
    private static int wapGatewayType = -1;
    private static int httpProxyType = -1;
    private static int adminType = -1;
    private static int usbNetType = -1;
    private static int internetType = -1;
    private LinkedList<TargetRoute> targets = null;
    /**
     * Empty means no network feature is in use: startRequest then registers nothing and
     * stopRequest returns at once. stopRequest does not clear it.
     */
    private String feature = "";
    private boolean requesting = false;
    /**
     * Replaced by each startRequest and then edited in place by setFeatureFromType; until the
     * first call it is null and the receiver ignores broadcasts.
     */
    TargetRoute target = null;
    private Context context = null;
    private ConnectivityReceiver receiver = null;
    /**
     * True while a switch outcome is still owed to the listener; set by startRequest and cleared
     * by whichever of the broadcast path or the timeout reports first.
     */
    boolean callbackPending = false;
    NetworkSwitchListener listener = null;

    public interface NetworkSwitchListener {
        void onApnSwitched(boolean result);
    }

    /**
     * Rejects a type of -1, which readTypeConstant gives for a constant the platform lacks, and a
     * null feature, logging which check failed.
     */
    private int startNetworkFeature(int targetType, String feature) {
        int result = -1;
        if (targetType == -1) {
            DebugLog.logWarning("NetworkSwitch", "startUsingNetworkFeature failed , wrong targetType");
        } else if (feature == null) {
            DebugLog.logWarning("NetworkSwitch", "startUsingNetworkFeature failed , no feature");
        } else {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("NetworkSwitch", "startUsingNetworkFeature(" + targetType + "," + feature + ") = " + result);
            }
        }
        return result;
    }

    /**
     * Reads a public static int field of ConnectivityManager by name through reflection, so type
     * constants absent from the build SDK can still be used where the device has them. A missing
     * field, a non-int field or any other failure leaves -1.
     */
    private int readTypeConstant(String name) {
        int result = -1;
        try {
            Field field = ConnectivityManager.class.getField(name);
            if (field.getType() == Integer.TYPE) {
                // A null receiver object works here because the field is static.
                result = field.getInt(null);
            }
        } catch (NoSuchFieldException e) {
            DebugLog.logWarning("NetworkSwitch", "\u001b[31m NoSuchField " + name + "\u001b[m");
        } catch (Exception err) {
            DebugLog.logWarningWithStack("NetworkSwitch", err);
        }
        return result;
    }

    private int findTargetType(String hostName, int networkType, int mcc, int mnc) {
        int result = -1;
        if (this.targets == null) {
            return result;
        }
        if (hostName != null) {
            Iterator it = this.targets.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TargetRoute route = (TargetRoute) it.next();
                if (route.networkType == networkType && route.mcc == mcc && route.mnc == mnc && hostName.equalsIgnoreCase(route.host)) {
                    DebugLog.logInfo("NetworkSwitch", "getTargetTypeFromHostName type = " + typeName(route.targetType));
                    return route.targetType;
                }
            }
        }
        return result;
    }

    /**
     * Stops any active request first, so the old receiver and pending messages are gone before the
     * target type changes. this.target must already be set. A type equal to none of mobileType,
     * mmsType and httpProxyType leaves feature empty, and startRequest then starts nothing. A
     * constant missing on the platform is -1, the type findTargetType returns for no match, so -1
     * takes the branch of the first of the three that is missing: where only TYPE_MOBILE_HTTPPROXY
     * is missing, as in the public SDK, an unmatched host gets "enableHTTPPROXY" and startRequest
     * goes on.
     */
    private void setFeatureFromType(int type) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("NetworkSwitch", "setFeatureFromAPNType(" + type + ")");
        }
        if (isRequesting()) {
            stopRequest();
        }
        this.target.targetType = type;
        if (this.target.targetType == mobileType) {
            this.feature = "enableINTERNET";
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("NetworkSwitch", "mFeature=[Phone.FEATURE_ENABLE_INTERNET]");
            }
        } else if (this.target.targetType == mmsType) {
            this.feature = "enableMMS";
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("NetworkSwitch", "mFeature=[Phone.FEATURE_ENABLE_MMS]");
            }
        } else if (this.target.targetType == httpProxyType) {
            this.feature = "enableHTTPPROXY";
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("NetworkSwitch", "mFeature=[Phone.FEATURE_ENABLE_MMS]");
            }
        } else {
            this.feature = "";
        }
    }

    // Packs the IPv4 address into an int with the first octet in the lowest byte.
    private int resolveAddress(String target) {
        try {
            InetAddress svr = InetAddress.getByName(target);
            byte[] rawAddr = svr.getAddress();
            return (rawAddr[0] & 255) | ((rawAddr[3] & 255) << 24) | ((rawAddr[2] & 255) << 16) | ((rawAddr[1] & 255) << 8);
        } catch (Exception err) {
            DebugLog.logInfoException("NetworkSwitch", err);
            return -1;
        }
    }

    /**
     * True only when the network of that type reports isConnected and its detailed state is
     * CONNECTED. A null context, a type of -1, no NetworkInfo for the type or any exception all
     * give false, and the first two skip the log line.
     */
    private boolean isNetworkConnected(int type) {
        boolean state = false;
        if (this.context != null && type != -1) {
            try {
                ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
                NetworkInfo info = cm.getNetworkInfo(type);
                if (info == null) {
                    return state;
                }
                if (info.isConnected()) {
                    if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        state = true;
                    } else {
                        state = false;
                    }
                } else {
                    state = false;
                }
            } catch (Exception e) {
                DebugLog.logWarningWithStack("NetworkSwitch", e);
                state = false;
            }
            DebugLog.logInfo("NetworkSwitch", "isMobileNetwork(" + type + ")OK = " + state);
        }
        return state;
    }

    /**
     * One routing rule: a host, a cellular network type (the codes networkTypeName names), an MCC
     * and an MNC, mapped to the ConnectivityManager type to switch to. startRequest also uses an
     * instance to hold the current request.
     */
    class TargetRoute {
        protected String host = null;
        protected int targetType = -1;
        protected int networkType = 0;
        protected int mcc = -1;
        protected int mnc = -1;

        TargetRoute(String host, int targetType, int networkType, int mcc, int mnc, String description) {
            this.host = host;
            this.targetType = targetType;
            this.networkType = networkType;
            this.mcc = mcc;
            this.mnc = mnc;
        }
    }

    boolean requestRouteToHost(int networkType, String hostName) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
            int netAddr = resolveAddress(hostName);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("NetworkSwitch", "requestRouteToHost inetAddr = " + netAddr);
            }
        } catch (Exception err) {
            DebugLog.logWarningWithStack("NetworkSwitch", err);
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("NetworkSwitch", "requestRouteToHost (" + typeName(networkType) + ", " + hostName + ") = " + result);
        }
        return result;
    }

    /**
     * Registered by startRequest and unregistered by stopRequest; onReceive does no work itself
     * but posts it to the handler.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Gives ConnectivityRunnable, a separate class, a path to this instance's shared state.
         */
        final NetworkSwitch networkSwitch = NetworkSwitch.this;

        ConnectivityReceiver() {
        }

        /**
         * Logs only when debug logging is on and info is non-null.
         */
        final void logNetworkInfo(NetworkInfo info) {
            if (DebugLog.isDebugEnabled() && info != null) {
                DebugLog.logInfo("NetworkSwitch", "                   [Active Network update]");
                DebugLog.logInfo("NetworkSwitch", "                   [Info: APN]=" + info.getExtraInfo());
                DebugLog.logInfo("NetworkSwitch", "                   [info.getType()]=" + NetworkSwitch.this.typeName(info.getType()));
                DebugLog.logInfo("NetworkSwitch", "                   [info.getDetailedState]=" + info.getDetailedState());
            }
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first startRequest sets a target are dropped. The
            // work is posted so it runs on the handler thread, in order with the timeout messages.
            if (NetworkSwitch.this.handler != null && context != null && intent != null && NetworkSwitch.this.target != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("NetworkSwitch", "ConnectivityReceiver action : " + action);
                    }
                    NetworkSwitch.this.handler.post(new ConnectivityRunnable(this, action, intent, context));
                }
            }
        }
    }

    /**
     * -1 is tested first because every constant the platform lacks also holds -1, and the first
     * missing one in the chain would otherwise name it. If two constants shared a value, the
     * earlier test would win.
     */
    private String typeName(int type) {
        return type == -1 ? "TYPE_UNKNOWN(" + type + ")" : type == mobileType ? "TYPE_MOBILE" : type == wifiType ? "TYPE_WIFI" : type == mmsType ? "TYPE_MOBILE_MMS" : type == suplType ? "TYPE_MOBILE_SUPL" : type == dunType ? "TYPE_MOBILE_DUN" : type == hipriType ? "TYPE_MOBILE_HIPRI" : type == wimaxType ? "TYPE_WIMAX" : type == wapGatewayType ? "TYPE_MOBILE_WAPGATEWAY" : type == httpProxyType ? "TYPE_MOBILE_HTTPPROXY" : type == adminType ? "TYPE_MOBILE_ADMIN" : type == usbNetType ? "TYPE_USBNET" : type == internetType ? "TYPE_MOBILE_INTERNET" : "TYPE_UNKNOWN(" + type + ")";
    }

    /**
     * Names the cellular network type codes passed to startRequest, and is used for logging only;
     * 13 is the code the built-in routes carry.
     */
    private String networkTypeName(int type) {
        switch (type) {
            case 1:
                return "NETWORK_TYPE_GPRS";
            case 2:
                return "NETWORK_TYPE_EDGE";
            case 3:
                return "NETWORK_TYPE_UMTS";
            case 4:
                return "NETWORK_TYPE_CDMA";
            case 5:
                return "NETWORK_TYPE_EVDO_0";
            case 6:
                return "NETWORK_TYPE_EVDO_A";
            case 7:
                return "NETWORK_TYPE_1xRTT";
            case 8:
                return "NETWORK_TYPE_HSDPA";
            case 9:
                return "NETWORK_TYPE_HSUPA";
            case 10:
                return "NETWORK_TYPE_HSPA";
            case 11:
                return "NETWORK_TYPE_IDEN";
            case 12:
                return "NETWORK_TYPE_EVDO_B";
            case 13:
                return "NETWORK_TYPE_LTE";
            case 14:
                return "NETWORK_TYPE_EHRPD";
            case 15:
                return "NETWORK_TYPE_HSPAP";
            default:
                return "NETWORK_TYPE_UNKNOW(" + type + ")";
        }
    }

    /**
     * Runs on every construction, so the statics are shared by all instances and rewritten with
     * the same values each time. It must run before addKnownTargets, which copies httpProxyType
     * into each route; in the other order the routes would hold -1.
     */
    private void initTypeConstants() {
        mobileType = readTypeConstant("TYPE_MOBILE");
        mmsType = readTypeConstant("TYPE_MOBILE_MMS");
        httpProxyType = readTypeConstant("TYPE_MOBILE_HTTPPROXY");
        wapGatewayType = readTypeConstant("TYPE_MOBILE_WAPGATEWAY");
        adminType = readTypeConstant("TYPE_MOBILE_ADMIN");
        usbNetType = readTypeConstant("TYPE_USBNET");
        internetType = readTypeConstant("TYPE_MOBILE_INTERNET");
        wifiType = readTypeConstant("TYPE_WIFI");
        suplType = readTypeConstant("TYPE_MOBILE_SUPL");
        dunType = readTypeConstant("TYPE_MOBILE_DUN");
        hipriType = readTypeConstant("TYPE_MOBILE_HIPRI");
        wimaxType = readTypeConstant("TYPE_WIMAX");
    }

    /**
     * Called by NetworkHandler every 10 s; it always passes mobileType with the feature of the
     * current request, not the target's type.
     */
    final int renewNetwork() {
        return startNetworkFeature(mobileType, this.feature);
    }

    /**
     * Returns the MCC from the resource configuration, or -1 if reading it throws; -1 matches none
     * of the built-in routes, which all use 460.
     */
    private int getMcc() {
        int result = -1;
        try {
            result = this.context.getResources().getConfiguration().mcc;
        } catch (Exception err) {
            DebugLog.logWarningWithStack("NetworkSwitch", err);
        }
        return result;
    }

    /**
     * Same as getMcc, for the MNC.
     */
    private int getMnc() {
        int result = -1;
        try {
            result = this.context.getResources().getConfiguration().mnc;
        } catch (Exception err) {
            DebugLog.logWarningWithStack("NetworkSwitch", err);
        }
        return result;
    }

    /**
     * Seeds three routes for one host, all to httpProxyType on network type 13 with MCC 460,
     * differing only in MNC (0, 2, 7). findTargetType and isNeedChangeApn stop at the first match,
     * so list order settles any overlap.
     */
    private void addKnownTargets() {
        if (this.targets == null) {
            return;
        }
        this.targets.add(new TargetRoute("203.0.113.10", httpProxyType, 13, 460, 0, "Operator test server"));
        this.targets.add(new TargetRoute("203.0.113.10", httpProxyType, 13, 460, 2, "Operator test server"));
        this.targets.add(new TargetRoute("203.0.113.10", httpProxyType, 13, 460, 7, "Operator test server"));
    }

    /**
     * targets must exist before addKnownTargets runs, since that method does nothing on a null
     * list.
     */
    public NetworkSwitch(Context context, NetworkSwitchListener listener) {
        this.context = context;
        this.listener = listener;
        initTypeConstants();
        this.targets = new LinkedList<>();
        addKnownTargets();
    }

    /**
     * uri must be non-null. When the target network is not connected yet, a 15 s timeout (code 1)
     * is armed and the listener is told later. When it is connected, the route is requested at
     * once, the 10 s renewal starts and the listener gets false right away. Returns -1 without
     * registering anything when setFeatureFromType leaves the feature empty, which an unmatched
     * host does not always do (see there).
     */
    public int startRequest(Uri uri, int networkType) {
        boolean needCallBack;
        String host = uri.getHost();
        // A host with no route gives type -1 here and so counts as not connected, which arms the
        // timeout below.
        boolean isTargetConnected = isTargetConnected(host, networkType);
        if (!isTargetConnected) {
            needCallBack = true;
        } else {
            needCallBack = false;
        }
        int mcc = getMcc();
        int mnc = getMnc();
        // The same route lookup as the connection check; its result is kept in target for the
        // receiver, the runnable and the handler.
        int targetType = findTargetType(host, networkType, mcc, mnc);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("NetworkSwitch", "startRequest hostName = " + host);
            DebugLog.logInfo("NetworkSwitch", "startRequest needCallBack = " + needCallBack);
            DebugLog.logInfo("NetworkSwitch", "startRequest networkType = " + networkTypeName(networkType));
            DebugLog.logInfo("NetworkSwitch", "startRequest mcc = " + mcc);
            DebugLog.logInfo("NetworkSwitch", "startRequest mnc = " + mnc);
            DebugLog.logInfo("NetworkSwitch", "startRequest targetType = " + typeName(targetType));
        }
        this.target = new TargetRoute(host, targetType, networkType, mcc, mnc, "target");
        setFeatureFromType(targetType);
        int result = -1;
        if (this.feature != null && this.feature.length() != 0) {
            // Only one receiver is kept. A second call without stopRequest keeps the registered
            // one, so it is not registered twice.
            if (this.receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.receiver = new ConnectivityReceiver();
                this.context.registerReceiver(this.receiver, filter);
            } else {
                DebugLog.logWarning("NetworkSwitch", "[startMonitor]someone called this twice?");
            }
            // The feature is always started on mobileType, whatever the target type.
            result = startNetworkFeature(mobileType, this.feature);
            if (needCallBack) {
                // The runnable removes this message on a CONNECTED broadcast; if it fires first,
                // NetworkHandler reports false.
                MessageHelper.sendDelayedMessage(1, this.handler, 15000L);
            } else {
                requestRouteToHost(this.target.targetType, this.target.host);
                // Starts the renewal loop that NetworkHandler keeps re-posting.
                MessageHelper.sendDelayedMessage(0, this.handler, 10000L);
                if (this.listener != null) {
                    this.callbackPending = false;
                    this.listener.onApnSwitched(false);
                }
            }
            this.requesting = true;
            // Set after the listener call, so in the connected branch it ends false and later
            // broadcasts report nothing; in the other branch it stays true until a broadcast or
            // the timeout clears it.
            this.callbackPending = needCallBack;
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("NetworkSwitch", "startRequest() result = " + result);
            }
        }
        return result;
    }

    /**
     * True from a startRequest that found a feature until the next stopRequest.
     */
    public boolean isRequesting() {
        return this.requesting;
    }

    /**
     * A host with no matching route yields -1, so this returns false.
     */
    public boolean isTargetConnected(String host, int networkType) {
        int targetType = findTargetType(host, networkType, getMcc(), getMnc());
        return isNetworkConnected(targetType);
    }

    /**
     * Always returns -1. Because feature is not cleared here, a second call still removes the
     * messages and, the receiver being null by then, skips unregistering.
     */
    public int stopRequest() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("NetworkSwitch", "stopRequest()");
        }
        if (this.feature == null || this.feature.length() == 0) {
            return -1;
        }
        MessageHelper.removeMessages(0, this.handler);
        MessageHelper.removeMessages(1, this.handler);
        if (this.receiver != null) {
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException err) {
                DebugLog.logInfoException("NetworkSwitch", err);
            }
        }
        this.receiver = null;
        this.requesting = false;
        return -1;
    }

    /**
     * Same match rule as findTargetType, given as a yes or no. It returns false unless
     * Constants.isSku26() is true, and also for a null uri, null targets or a URI without a host.
     */
    public boolean isNeedChangeApn(Uri uri, int networkType) {
        DebugLog.logInfo("NetworkSwitch", "isNeedChangeApn");
        if (!Constants.isSku26()) {
            return false;
        }
        if (uri == null || this.targets == null) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        int mcc = getMcc();
        int mnc = getMnc();
        DebugLog.logInfo("NetworkSwitch", "isNeedChangeApn mcc = " + mcc);
        DebugLog.logInfo("NetworkSwitch", "isNeedChangeApn mnc = " + mnc);
        DebugLog.logInfo("NetworkSwitch", "isNeedChangeApn networkType = " + networkType);
        Iterator it = this.targets.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TargetRoute route = (TargetRoute) it.next();
            if (route.networkType == networkType && route.mcc == mcc && route.mnc == mnc && host.equalsIgnoreCase(route.host)) {
                DebugLog.logInfo("NetworkSwitch", "isNeedChangeApn true");
                return true;
            }
        }
        DebugLog.logWarning("NetworkSwitch", "isNeedChangeApn false");
        return false;
    }

    /**
     * getActiveNetworkInfo gives null when there is no active network; the call on it then throws,
     * is caught and null is returned.
     */
    public String getActiveApnName() {
        String result = null;
        try {
            NetworkInfo info = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
            result = info.getExtraInfo();
        } catch (Exception err) {
            DebugLog.logWarningWithStack("NetworkSwitch", err);
        }
        return result;
    }

    /**
     * Returns -1 unless the active network is in the CONNECTED detailed state; no active network
     * also ends at -1 through the catch.
     */
    public int getActiveNetworkType() {
        int result = -1;
        try {
            NetworkInfo info = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                result = info.getType();
            }
        } catch (Exception err) {
            DebugLog.logWarningWithStack("NetworkSwitch", err);
        }
        return result;
    }

    /**
     * Ends an active request when the object is collected; a Throwable from super.finalize is
     * logged, not rethrown.
     */
    @Override
    protected void finalize() {
        try {
            if (isRequesting()) {
                stopRequest();
            }
        } finally {
            try {
                super.finalize();
            } catch (Throwable e) {
                DebugLog.logInfo("NetworkSwitch", e.toString());
            }
        }
    }
}
