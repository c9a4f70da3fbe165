/*
 * Wraps a wireless display service that is reached only through reflection. init loads the manager
 * class by name, reads the service name from a static field of a second class, asks the Context
 * for that system service and keeps the result in static fields. Each other accessor checks
 * isInited, then reads a named field or calls a named method on the stored manager through one
 * shared ReflectionUtil, and returns a fixed fallback when not inited. init must succeed before
 * any accessor gives live values. getInstance hands out a lazily made singleton that holds no
 * state, since all state is static.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.content.Context;

public class WirelessDisplayManagerReflection {
    private static final String LOG_TAG = "WirelessDisplayManagerReflection";

    private static final String CLASS_HTCSERVICE = "com.htc.service.HtcService";
    private static final String CLASS_WIRELESSDISPLAYMANAGER = "com.htc.service.WirelessDisplayManager";
    private static final String CLASS_DONGLEINFO = "com.htc.service.DongleInfo";

    /**
     * Shared helper bound to the manager class after init loads it; every field read and method
     * call below goes through it, and a failed init releases it and sets it back to null.
     */
    private static ReflectionUtil mWirelessDisplayManagerReflectionUtil = null;
    /**
     * Service name read once from the HtcService field and reused by later
     * getWirelessDisplayManager calls; a failed init clears it so the next attempt reads it again.
     */
    private static String mWirelessDisplayServiceName = null;
    
    /**
     * Service object returned by getSystemService; it is the target instance of every invokeMethod
     * call in this class.
     */
    private static Object mWirelessDisplayManager = null;
    /**
     * Becomes true only when the class loaded and a non-null manager came back; nothing in this
     * class sets it back to false.
     */
    private static boolean mInited = false;
    private static WirelessDisplayManagerReflection mWirelessDisplayManagerReflectionThis = null;
    
    private WirelessDisplayManagerReflection() {
    }
    
    /**
     * Synchronized so that two threads making the first call get the same instance.
     */
    public synchronized static WirelessDisplayManagerReflection getInstance() {
        if (mWirelessDisplayManagerReflectionThis == null) {
            mWirelessDisplayManagerReflectionThis = new WirelessDisplayManagerReflection();
        }
        return mWirelessDisplayManagerReflectionThis;
    }
    
    public static String get_MIRROR_DONGLE_LIST_CHANGED_ACTION() {
        String action = null;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_DONGLE_LIST_CHANGED_ACTION] WirelessDisplayManagerReflection is not inited.");
        } else {
            // Only these two exception types are caught here; any other exception from the helper
            // reaches the caller.
            try {
                // Passing null as the instance reads a class-level field, and String.valueOf turns
                // a null field value into the text "null", not a null reference.
                action = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject("MIRROR_DONGLE_LIST_CHANGED_ACTION", null));
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DONGLE_LIST_CHANGED_ACTION] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DONGLE_LIST_CHANGED_ACTION] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }
        
        return action;
   }
    
    public static String get_MIRROR_DISPLAY_STATE_CHANGED_ACTION() {
        // Stays null when not inited or when one of the caught exceptions occurs.
        String action = null;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_DISPLAY_STATE_CHANGED_ACTION] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                action = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject("MIRROR_DISPLAY_STATE_CHANGED_ACTION", null));
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DISPLAY_STATE_CHANGED_ACTION] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_MIRROR_DISPLAY_STATE_CHANGED_ACTION] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }
        
        return action;
   }
    
    public static String get_EXTRA_MIRROR_DISPLAY_STATUS() {
        String extra = null;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATUS] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                extra = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject("EXTRA_MIRROR_DISPLAY_STATUS", null));
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATUS] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATUS] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }
        
        return extra;
   }
    
    public static String get_EXTRA_MIRROR_DISPLAY_STATE() {
        String extra = null;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATE] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                extra = String.valueOf(mWirelessDisplayManagerReflectionUtil.getFieldObject("EXTRA_MIRROR_DISPLAY_STATE", null));
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATE] NullPointerException caught!");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[get_EXTRA_MIRROR_DISPLAY_STATE] IndexOutOfBoundsException caught!");
                e.printStackTrace();
            }
        }
        
        return extra;
   }
    
    public static int get_MIRROR_MODE_APP_PAUSE() {
        // Fixed fallback returned only when not inited; once inited the value comes from the live
        // field instead.
        int state = 7;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_MODE_APP_PAUSE] WirelessDisplayManagerReflection is not inited.");
        } else {
            state = mWirelessDisplayManagerReflectionUtil.getFieldInt("MIRROR_MODE_APP_PAUSE", null);
        }
        
        return state;
    }
    
    public static int get_MIRROR_MODE_DISPLAY_ENABLED() {
        // Same pattern as above: this fallback is used only before a successful init.
        int state = 3;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_MODE_DISPLAY_ENABLED] WirelessDisplayManagerReflection is not inited.");
        } else {
            state = mWirelessDisplayManagerReflectionUtil.getFieldInt("MIRROR_MODE_DISPLAY_ENABLED", null);
        }
        
        return state;
    }
    
    public static int get_MIRROR_MODE_DISPLAY_DISABLED() {
        int state = 1;
        
        if (!isInited()) {
            Log.w(LOG_TAG, "[get_MIRROR_MODE_DISPLAY_DISABLED] WirelessDisplayManagerReflection is not inited.");
        } else {
            state = mWirelessDisplayManagerReflectionUtil.getFieldInt("MIRROR_MODE_DISPLAY_DISABLED", null);
        }
        
        return state;
    }

    /**
     * Synchronized so concurrent callers cannot both build the static state. It returns true when
     * already inited or when this call succeeds, and false only after a failed attempt. In that
     * case it has undone its partial work, so calling it again retries from a new helper.
     */
    public synchronized static boolean init(Context context) {
        boolean inited = true;

        if (!mInited) {
            if (mWirelessDisplayManagerReflectionUtil == null) {
                mWirelessDisplayManagerReflectionUtil = new ReflectionUtil();
            }
            
            // Skips loadClass when the helper already holds a class object, so a helper is never
            // loaded twice.
            if (mWirelessDisplayManagerReflectionUtil.getClassObject() == null) {
                mWirelessDisplayManagerReflectionUtil.loadClass(CLASS_WIRELESSDISPLAYMANAGER);
            }

            // The manager is fetched only after the class loads, so mInited is set only when both
            // steps worked.
            if (mWirelessDisplayManagerReflectionUtil.getClassObject() != null) {
                mWirelessDisplayManager = getWirelessDisplayManager(context);
                if (mWirelessDisplayManager != null) {
                    mInited = true;
                }
            }
            
            // Undoes every partial step: the helper is released and dropped, and the cached name
            // and manager are cleared. A later init then starts from nothing, and no accessor can
            // see a half-built state.
            if (!mInited) {
                if (mWirelessDisplayManagerReflectionUtil != null) {
                    mWirelessDisplayManagerReflectionUtil.release();
                    mWirelessDisplayManagerReflectionUtil = null;
                }
                mWirelessDisplayServiceName = null;
                mWirelessDisplayManager = null;
                Log.e(LOG_TAG, "[init] init WirelessDisplayManagerReflection failed.");
                inited = false;
            }
        } else {
            Log.d(LOG_TAG,"[init] already inited, dont need to init again.");
        }
        
        return inited;
    }
    
    /**
     * Public and not guarded by isInited, so it can run before init. It needs a non-null Context.
     * The service name lookup happens only on the first call, and its result is cached.
     */
    public static Object getWirelessDisplayManager(Context context) {
        if (mWirelessDisplayServiceName == null) {
            ReflectionUtil htcServiceReflectionUtil = new ReflectionUtil();
            htcServiceReflectionUtil.loadClass(CLASS_HTCSERVICE);
            mWirelessDisplayServiceName = String.valueOf(htcServiceReflectionUtil.getFieldObject("WIRELESS_DISPLAY_SERVICE", null));
            Log.d(LOG_TAG,"[getWirelessDisplayManager] got WirelessDisplayServiceName: " + mWirelessDisplayServiceName);
        }
        // getSystemService gives null for a name it does not know; init treats a null result as
        // failure.
        return context.getSystemService(mWirelessDisplayServiceName);
    }
    
    public static boolean isInited() {
        return mInited;
    }
    
    public static String getConnectedDongleIP() {
        // Stays null when not inited, when the call returns null, or when one of the caught
        // exceptions occurs.
        String dongleIP = null;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[getConnectedDongleIP] WirelessDisplayManagerReflection is not inited.");
        } else {
            try {
                Object ip = mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "getConnectedDongleIP", (Class[])null, (Object[])null);
                // Unlike the field getters above, a null result stays null here instead of
                // becoming the text "null".
                dongleIP = (ip != null) ? String.valueOf(ip) : null;
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "[getConnectedDongleIP] NullPointerException caught!");
                e.printStackTrace();
                dongleIP = null;
            } catch (IndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "[getConnectedDongleIP] IndexOutOfBoundsException caught!");
                e.printStackTrace();
                dongleIP = null;
            }
        }
        
        return dongleIP;
    }
    
    public static boolean usedDongleFound() {
        // False is returned when not inited; otherwise the result of the remote call is unboxed
        // from Boolean.
        boolean found = false;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[usedDongleFound] WirelessDisplayManagerReflection is not inited.");
        } else {
            found = (Boolean) mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "usedDongleFound", (Class[])null, (Object[])null);
        }
        
        return found;
    }
    
    public static void mirrorNow() {
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[mirrorNow] WirelessDisplayManagerReflection is not inited.");
        } else {
            // Any return value of the remote call is thrown away; before init this only logs.
            mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "mirrorNow", (Class[])null, (Object[])null);
        }
    }
    
    public static int setMirrorDisplayOnOff(boolean onOff) {
        // Before init the result is 0; afterwards it is the Integer the remote method returns,
        // unboxed.
        int ret = 0;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[setMirrorDisplayOnOff] WirelessDisplayManagerReflection is not inited.");
        } else {
            // The declared type is the primitive boolean, so the lookup finds a method taking
            // boolean. The Object array then carries onOff boxed as a Boolean for the call.
            Class<?>[] parameterTypes = new Class<?>[] {boolean.class};
                
            Object[] params = new Object[] {onOff};
            ret = (Integer) mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "setMirrorDisplayOnOff", parameterTypes, params);
        }
        
        return ret;
    }
    
    public static boolean popDialog() {
        // False is returned when not inited; otherwise the result is unboxed from the Boolean the
        // remote call returns.
        boolean popup = false;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[popDialog] WirelessDisplayManagerReflection is not inited.");
        } else {
            popup = (Boolean) mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "popDialog", (Class[])null, (Object[])null);
        }
        
        return popup;
    }
    
    public static boolean getMirrorDisplayStatus() {
        // Same pattern: false before init, otherwise the unboxed remote result.
        boolean mirror = false;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[getMirrorDisplayStatus] WirelessDisplayManagerReflection is not inited.");
        } else {
            mirror = (Boolean) mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "getMirrorDisplayStatus", (Class[])null, (Object[])null);
        }
        
        return mirror;
    }
    
    public static int getMirrorModeState() {
        // -1 marks the not-inited case; otherwise the mode comes from the remote call.
        int mode = -1;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[getMirrorModeState] WirelessDisplayManagerReflection is not inited.");
        } else {
            mode = (Integer) mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "getMirrorModeState", (Class[])null, (Object[])null);
        }
        
        return mode;
    }
    
    public static boolean mirrorModeStartStop(boolean onOff) {
        // False before init; otherwise the remote call receives the boxed flag and its Boolean
        // result is unboxed.
        boolean start = false;
        
        if (!isInited()) {
            Log.e(LOG_TAG, "[mirrorModeStartStop] WirelessDisplayManagerReflection is not inited.");
        } else {
            Class<?>[] parameterTypes = new Class<?>[] {boolean.class};
            
            Object[] params = new Object[] {onOff};
            start = (Boolean) mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "mirrorModeStartStop", parameterTypes, params);
        }
        
        return start;
    }
    
    public static boolean setDLNAPreloadEnable(boolean onOff) {
        boolean result = false;
		
		// Besides mInited, this check also requires both the helper and the manager to be non-null
		// before any call is made.
		if (!isInited() || (null == mWirelessDisplayManagerReflectionUtil) || (null == mWirelessDisplayManager)) {
            Log.e(LOG_TAG, "[setDLNAPreloadEnable] WirelessDisplayManagerReflection is not inited.");
		} else if (null == mWirelessDisplayManagerReflectionUtil) {
            Log.e(LOG_TAG, "[setDLNAPreloadEnable] mWirelessDisplayManagerReflectionUtil is null.");
        } else if (null == mWirelessDisplayManager) {
            Log.e(LOG_TAG, "[setDLNAPreloadEnable] mWirelessDisplayManager is null.");
        } else {
            Class<?>[] parameterTypes = new Class<?>[] { boolean.class };

            Object[] params = new Object[] { onOff };
			
			Object ret = mWirelessDisplayManagerReflectionUtil.invokeMethod(mWirelessDisplayManager, "setDLNAPreloadEnable", parameterTypes, params);
			// A null result from the call leaves result at false, so this method unboxes only a
			// non-null Boolean.
			if (null != ret) {
				result = ((Boolean)ret).booleanValue();
			}

        }
        
        return result;
    }
}
