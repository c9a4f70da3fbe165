/*
 * Reaches a platform wireless display manager entirely through reflection, so nothing here refers
 * to those platform classes at compile time. init loads the manager class by name, reads a service
 * name from a static field of a second class, and fetches the manager object with
 * Context.getSystemService. The shared static state is marked inited only when both steps succeed.
 * Every other accessor checks that flag first and, when it is false, logs and returns a fixed
 * fallback instead of calling through. All calls go by method or field name through one shared
 * ReflectionUtil, so init must succeed before any accessor returns live values.
 */
package com.htc.video.wrap.medialinkhd;

import android.content.Context;

import com.htc.lib3.medialinksharedmodule.medialinkhd.Log;

public class WirelessDisplayManagerReflection {
    // this is reflection class of WirelessDisplayManager for get their method
    // and value

    private final static String LOG_TAG = "WirelessDisplayManagerReflection";
    /**
     * Fully qualified class names given to ReflectionUtil.loadClass: init loads the manager class,
     * and getWirelessDisplayManager loads the service class.
     */
    private final static String CLASS_WIRELESSDISPLAYMANAGER = "com.htc.service.WirelessDisplayManager";
    private final static String CLASS_DONGLEINFO = "com.htc.service.DongleInfo";
    private final static String CLASS_HTCSERVICE = "com.htc.service.HtcService";

    /**
     * Holds the loaded manager class and is shared by every static accessor; it is released and
     * set to null when init fails.
     */
    private static ReflectionUtil mWirelessDisplayManagerReflectionUtil = null;
    /**
     * Service name read once and cached; a failed init resets it to null so the next attempt reads
     * it again.
     */
    private static String mWirelessDisplayServiceName = null;
    /**
     * Manager instance returned by getSystemService; every reflective method call targets this
     * object.
     */
    private static Object mWirelessDisplayManager = null;

    /**
     * Becomes true only when both the class and the manager object were obtained, and no code path
     * ever sets it back to false.
     */
    private static boolean mInited = false;

    private static WirelessDisplayManagerReflection mWirelessDisplayManagerReflectionThis = null;

    private WirelessDisplayManagerReflection() {
        // avoid new from other place
    }

    /**
     * Lazily creates the single instance, synchronized so concurrent first calls get the same
     * object. All other members are static, so the instance carries no state of its own.
     */
    public synchronized static WirelessDisplayManagerReflection getInstance() {
        if (mWirelessDisplayManagerReflectionThis == null) {
            mWirelessDisplayManagerReflectionThis = new WirelessDisplayManagerReflection();
        }

        return mWirelessDisplayManagerReflectionThis;
    }

    /**
     * Returns true when init succeeds now or had already succeeded, and false after a failed
     * attempt. It is synchronized against itself, but the accessors below read the shared fields
     * without locking.
     */
    public synchronized static boolean init(Context context) {
        boolean ret = true;

        if (!mInited) {
            // An existing util is reused, so a repeated call does not create a second one.
            if (mWirelessDisplayManagerReflectionUtil == null) {
                mWirelessDisplayManagerReflectionUtil = new ReflectionUtil();
            }

            // The class is loaded only when it is not loaded yet; if loading leaves the class
            // null, the block below is skipped and init fails.
            if (mWirelessDisplayManagerReflectionUtil.getClassObject() == null) {
                mWirelessDisplayManagerReflectionUtil.loadClass(CLASS_WIRELESSDISPLAYMANAGER);
            }

            if (mWirelessDisplayManagerReflectionUtil.getClassObject() != null) {
                // the manager object is obtained through getSystemService(Context ctx)
                mWirelessDisplayManager = getWirelessDisplayManager(context);
                if (mWirelessDisplayManager != null) {
                    mInited = true;
                }
            }

            // Rolls back every partial result so that a later init call starts from scratch
            // instead of reusing half-set state.
            if (!mInited) {
                if (mWirelessDisplayManagerReflectionUtil != null) {
                    mWirelessDisplayManagerReflectionUtil.release();
                    mWirelessDisplayManagerReflectionUtil = null;
                }

                mWirelessDisplayServiceName = null;
                mWirelessDisplayManager = null;

                Log.e(LOG_TAG, "[init] init WirelessDisplayManagerReflection failed.");

                ret = false;
            }
        } else {
            Log.d(LOG_TAG, "[init] already inited, dont need to init again.");
        }

        return ret;
    }

    /**
     * & This is the get the WirelessDisplayManager object.
     *
     * @param context the context
     * @return the wireless display manager
     */
    // & the steps to get the object:
    // & 1. get the field WIRELESS_DISPLAY_SERVICE throu the class HTCService
    // & 2. use the message getSystemService of context to get the object
    public static Object getWirelessDisplayManager(Context context) {
        Object wdmObject = null;

        // The field lookup runs only on the first call or after a failed init has cleared the
        // name; later calls reuse the cached value.
        if (mWirelessDisplayServiceName == null) {
            // init the mWirelessDisplayServiceName
            ReflectionUtil htcService = new ReflectionUtil();
            htcService.loadClass(CLASS_HTCSERVICE);
            mWirelessDisplayServiceName = String.valueOf(htcService.getFieldObject("WIRELESS_DISPLAY_SERVICE", null));

            Log.d(LOG_TAG, "[getWirelessDisplayManager] got WirelessDisplayServiceName: "
                    + mWirelessDisplayServiceName);
        }

        // A fresh lookup runs on every call, and the method does not check mInited. When this
        // returns null, init treats it as failure.
        wdmObject = context.getSystemService(mWirelessDisplayServiceName);

        return wdmObject;
    }

    public static boolean isInited() {
        return mInited;
    }

    /**
     * Returns false when not inited; otherwise calls the no-argument method on the manager and
     * unboxes the Boolean it returns.
     */
    public static boolean getMirrorDisplayStatus() {
        boolean ret = false;

        if (!isInited()) {
            Log.e(LOG_TAG, "[getMirrorDisplayStatus] WirelessDisplayManagerReflection is not inited.");
        } else {
            ret = (Boolean)mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "getMirrorDisplayStatus", null, null);
        }

        return ret;
    }

    /**
     * Returns -1 when not inited; otherwise unboxes the Integer returned by the reflective call.
     */
    public static int getMirrorModeState() {
        int ret = -1;

        if (!isInited()) {
            Log.e(LOG_TAG, "[getMirrorModeState] WirelessDisplayManagerReflection is not inited.");
        } else {
            ret = (Integer)mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "getMirrorModeState", null, null);
        }

        return ret;
    }

    /**
     * Returns 0 when not inited; otherwise returns the Integer result of the reflective call.
     */
    public static int setMirrorDisplayOnOff(boolean onOff) {
        int ret = 0;

        if (!isInited()) {
            Log.e(LOG_TAG, "[setMirrorDisplayOnOff] WirelessDisplayManagerReflection is not inited.");
        } else {
            // The primitive boolean.class is used so the lookup matches a method declared with a
            // primitive boolean parameter; the value is autoboxed into the Object array.
            Class[] parameterTypes = new Class[] {
                boolean.class
            };
            Object[] parameterValues = new Object[] {
                onOff
            };
            ret = (Integer)mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "setMirrorDisplayOnOff", parameterTypes, parameterValues);
        }

        return ret;
    }

    /**
     * When not inited, logs a warning and returns the fixed fallback 1 instead of reading the
     * named int field from the loaded class.
     */
    public static int get_MIRROR_MODE_DISPLAY_DISABLED() {
        int ret;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_MODE_DISPLAY_DISABLED] WirelessDisplayManagerReflection is not inited.");
            ret = 1;
        } else {
            ret = mWirelessDisplayManagerReflectionUtil.getFieldInt("MIRROR_MODE_DISPLAY_DISABLED",
                    null);
        }

        return ret;
    }

    /**
     * Same pattern as the getter above, with fallback 3 when not inited.
     */
    public static int get_MIRROR_MODE_DISPLAY_ENABLED() {
        int ret;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_MODE_DISPLAY_ENABLED] WirelessDisplayManagerReflection is not inited.");
            ret = 3;
        } else {
            ret = mWirelessDisplayManagerReflectionUtil
                    .getFieldInt("MIRROR_MODE_DISPLAY_ENABLED", null);
        }

        return ret;
    }

    /**
     * Same pattern again, with fallback 7 when not inited.
     */
    public static int get_MIRROR_MODE_APP_PAUSE() {
        int ret;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_MODE_APP_PAUSE] WirelessDisplayManagerReflection is not inited.");
            ret = 7;
        } else {
            ret = mWirelessDisplayManagerReflectionUtil.getFieldInt("MIRROR_MODE_APP_PAUSE",
                    null);
        }

        return ret;
    }

    /**
     * Returns false when not inited or when the reflective call yields null; otherwise returns the
     * unboxed Boolean result.
     */
    public static boolean setDLNAPreloadEnable(boolean enable) {
        boolean ret = false;
        Object returnObj = null;

        if (!isInited() || mWirelessDisplayManagerReflectionUtil == null
                || mWirelessDisplayManager == null) {
            Log.e(LOG_TAG, "[setDLNAPreloadEnable] WirelessDisplayManagerReflection is not inited.");
        } else if (mWirelessDisplayManagerReflectionUtil == null) {
            Log.e(LOG_TAG, "[setDLNAPreloadEnable] mWirelessDisplayManagerReflectionUtil is null.");
        } else if (mWirelessDisplayManager == null) {
            Log.e(LOG_TAG, "[setDLNAPreloadEnable] mWirelessDisplayManager is null.");
        } else {
            Class[] parameterTypes = new Class[] {
                boolean.class
            };
            Object[] parameterValues = new Object[] {
                enable
            };
            returnObj = mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "setDLNAPreloadEnable", parameterTypes, parameterValues);
            // The null check keeps a missing return value from failing on unboxing; it is left as
            // false.
            if (returnObj != null) {
                ret = ((Boolean)returnObj).booleanValue();
            }
        }

        return ret;
    }

    /**
     * Returns null when not inited or after a caught exception; otherwise returns the named
     * field's value converted with String.valueOf.
     */
    public static String get_EXTRA_MIRROR_DISPLAY_STATE() {
        String ret = null;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATE] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                ret = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject(
                        "EXTRA_MIRROR_DISPLAY_STATE", null));
            } catch (java.lang.NullPointerException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATE] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATE] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Reads a different named field but follows the same null-on-failure pattern as the getter
     * above.
     */
    public static String get_EXTRA_MIRROR_DISPLAY_STATUS() {
        String ret = null;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATUS] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                ret = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject(
                        "EXTRA_MIRROR_DISPLAY_STATUS", null));
            } catch (java.lang.NullPointerException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATUS] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATUS] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Same null-on-failure pattern, applied to the state-changed action field.
     */
    public static String get_MIRROR_DISPLAY_STATE_CHANGED_ACTION() {
        String ret = null;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_DISPLAY_STATE_CHANGED_ACTION] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                ret = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject(
                        "MIRROR_DISPLAY_STATE_CHANGED_ACTION", null));
            } catch (java.lang.NullPointerException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DISPLAY_STATE_CHANGED_ACTION] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DISPLAY_STATE_CHANGED_ACTION] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Same null-on-failure pattern, applied to the dongle-list action field.
     */
    public static String get_MIRROR_DONGLE_LIST_CHANGED_ACTION() {
        String ret = null;

        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_DONGLE_LIST_CHANGED_ACTION] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                ret = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject(
                        "MIRROR_DONGLE_LIST_CHANGED_ACTION", null));
            } catch (java.lang.NullPointerException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DONGLE_LIST_CHANGED_ACTION] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DONGLE_LIST_CHANGED_ACTION] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static String getConnectedDongleIP() {
        // Null is returned when the call gives none, when not inited or after a caught exception.
        String connectedDonggleIP = null;

        if (!isInited()) {
            Log.e(LOG_TAG, "[getConnectedDongleIP] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                Object ip = mWirelessDisplayManagerReflectionUtil
                        .invokeMethod(mWirelessDisplayManager, "getConnectedDongleIP", null,
                                null);
                // Checking for null first keeps a missing result as null; String.valueOf on a null
                // Object would otherwise produce the text "null".
                connectedDonggleIP = (ip != null) ? String.valueOf(ip) : null;
            } catch (java.lang.NullPointerException e) {
                Log.e(LOG_TAG, "[getConnectedDongleIP] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[getConnectedDongleIP] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }

        return connectedDonggleIP;
    }

    /**
     * Returns false when not inited; otherwise unboxes the Boolean returned by the no-argument
     * reflective call.
     */
    public static boolean popDialog() {
        boolean ret = false;

        if (!isInited()) {
            Log.e(LOG_TAG, "[popDialog] WirelessDisplayManagerReflection is not inited.");
        } else {
            ret = (Boolean)mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "popDialog", null, null);
        }

        return ret;
    }

    /**
     * Logs and does nothing when not inited; otherwise the call's return value, if any, is
     * ignored.
     */
    public static void mirrorNow() {
        if (!isInited()) {
            Log.e(LOG_TAG, "[mirrorNow] WirelessDisplayManagerReflection is not inited.");
        } else {
            mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "mirrorNow", null, null);
        }
    }

    /**
     * Returns false when not inited; otherwise passes the flag as a primitive boolean argument and
     * unboxes the Boolean result.
     */
    public static boolean mirrorModeStartStop(boolean enableMirrorMode) {
        boolean ret = false;

        if (!isInited()) {
            Log.e(LOG_TAG, "[mirrorModeStartStop] WirelessDisplayManagerReflection is not inited.");
        } else {
            Class[] parameterTypes = new Class[] {
                boolean.class
            };
            Object[] parameterValues = new Object[] {
                enableMirrorMode
            };
            ret = (Boolean)mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "mirrorModeStartStop", parameterTypes, parameterValues);
        }

        return ret;
    }

    /**
     * Returns false when not inited; otherwise returns the unboxed Boolean from the no-argument
     * reflective call.
     */
    public static boolean usedDongleFound() {
        boolean ret = false;

        if (!isInited()) {
            Log.e(LOG_TAG, "[usedDongleFound] WirelessDisplayManagerReflection is not inited.");
        } else {
            ret = (Boolean)mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager,
                    "usedDongleFound", null, null);
        }

        return ret;
    }
}
