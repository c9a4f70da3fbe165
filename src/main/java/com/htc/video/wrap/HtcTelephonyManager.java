/*
 * Reads the phone's call state for a subscription. It prefers a telephony class found by
 * reflection and falls back to the standard TelephonyManager. getCallStateExt tries the reflective
 * path and, on any exception, the standard one. The reflective path gets an instance through the
 * class's static getDefault and then calls its getCallStateExt. Method lookups go through
 * getMethodFromList, which caches each result by name in mMethodTable so a completed scan isn't
 * repeated. Each getDefault call here builds a new wrapper, so that cache belongs to one instance
 * only.
 */
package com.htc.video.wrap;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class HtcTelephonyManager {

    private static String TAG = "HtcTelephonyManager";
    private Context mContext = null;
    /**
     * Keyed by method name. An entry with loaded true holds the scan result, which may be null
     * when no method had that name. An entry with loaded false records that the scan threw. Either
     * way, later lookups for that name return without scanning again.
     */
    HashMap<String, MethodEntry> mMethodTable = new HashMap<String, MethodEntry>();

    /**
     * Scans the declared methods of the reflected class, takes the first one whose name matches,
     * and caches the result. If the class can't be loaded, nothing is cached, so the next call
     * tries Class.forName again.
     */
    private Method findMethodAndToList(String methodName, Class<?>[] param_type) {
        Method method = null;
        try {
            Class c = getHtcTelephonyManager();
            if (c != null && methodName != null) {
                Method[] methods = c.getDeclaredMethods();
                int len = methods.length;
                for (int i = 0; i < len; i++) {
                    Method m = methods[i];
                    if (methodName.equals(m.getName())) {
                        method = m;
                        break;
                    }
                }
                // Stored as loaded even when method is null, so a missing name is remembered and
                // not rescanned.
                MethodEntry methodData = new MethodEntry(method, true);
                mMethodTable.put(methodName, methodData);
            }
        } catch (Exception e) {
            MethodEntry methodData = new MethodEntry(null, false);
            mMethodTable.put(methodName, methodData);
            DebugLog.logWarningWithStack(TAG, e);
        }
        return method;
    }

    /**
     * If getting the service or the state fails, including with a null context, the result stays
     * CALL_STATE_IDLE.
     */
    private int getCallStateExt_google(int subscription) {
        int status = TelephonyManager.CALL_STATE_IDLE;
        try {
            status = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        return status;
    }

    /**
     * Reflection exceptions propagate so getCallStateExt can fall back. If the class or method is
     * simply absent, this asks the standard TelephonyManager instead.
     */
    private int getCallStateExt_htc(int subscription) throws IllegalAccessException, InvocationTargetException {
        int status = TelephonyManager.CALL_STATE_IDLE;

        Object telephony_manager = getInstance(mContext);
        if (telephony_manager != null) {
            Method getCallStateExt =
                getMethodFromList("getCallStateExt", new Class[] {Integer.class});
            if (getCallStateExt != null) {
                // The reflective result is unboxed. A null return would throw NullPointerException
                // here, which getCallStateExt catches before answering from the standard manager.
                status = (Integer) getCallStateExt.invoke(telephony_manager, subscription);
                DebugLog.logInfo(TAG, "getCallStateExt_htc(" + subscription + ") = " + status);
            } else {
                status = getCallStateExt_google(subscription);
            }
        } else {
            status = getCallStateExt_google(subscription);
        }
        return status;
    }

    public static HtcTelephonyManager getDefault(Context context) {
        return new HtcTelephonyManager(context);
    }

    /**
     * Returns null when the class isn't present on the device, and callers treat null as a reason
     * to use the standard path.
     */
    private static Class getHtcTelephonyManager() {
        Class c = null;
        try {
            c = Class.forName("com.htc.telephony.HtcTelephonyManager");
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }
        return c;
    }

    /**
     * Invokes the static no-argument getDefault of the reflected class. Returns null when that
     * method is missing or the call fails.
     */
    private Object getInstance(Context context) {
        Object instance = null;
        Method getDefault = getMethodFromList("getDefault", (Class[])null);
        if (getDefault != null) {
            try {
                instance = getDefault.invoke(null);
            } catch (Exception e) {
                DebugLog.logWarningWithStack(TAG, e);
            }
        }
        return instance;
    }

    /**
     * Only the first request for a name triggers a scan. After that the cached entry answers, and
     * an entry whose scan failed yields null.
     */
    private Method getMethodFromList(String methodName, Class<?>[] param_type) {
        Method method = null;
        MethodEntry methodData = mMethodTable.get(methodName);
        if (methodData == null) {
            //@ try to find and put the method into List.
            method = findMethodAndToList(methodName, param_type);
        }
        else if (methodData != null && methodData.loaded) {
            method = methodData.method;
        }
        return method;
    }

    private class MethodEntry {
        Method method = null;
        boolean loaded = false;

        public MethodEntry(Method m, boolean l) {
            method = m;
            loaded = l;
        }
    }

    public HtcTelephonyManager(Context context) {
        mContext = context;
    }

    /**
     * Any exception from the reflective path, including IllegalAccessException and
     * InvocationTargetException, sends the call to the standard TelephonyManager. Callers
     * therefore get a state value rather than an exception.
     */
    public int getCallStateExt(int subscription) {
        int result;
        try {
            result = getCallStateExt_htc(subscription);
        } catch (Exception e) {
            result = getCallStateExt_google(subscription);
        }
        DebugLog.logInfo(TAG, "getCallStateExt (" + subscription + ") = " + result);
        return result;
    }
}
