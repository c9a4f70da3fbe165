package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Helper for applications to turn the wireless TV display on and off and to
 * listen for dongle, mirror and DMR events.
 */
public class HtcTvDisplayHelper {
    private static final String LOG_TAG = "HtcTvDisplayHelper ";
    private static final int RET_DMR = 10001;
    private static final String INTENT_WIRELESS_DISPLAY_MIRROR_RESULT = "com.htc.intent.action.WIRELESS_DISPLAY_MIRROR_RESULT";
    /**
     * Shared by all helper instances. It is fetched once, by the first helper built with a
     * listener, and release() never clears it.
     */
    private static WirelessDisplayManagerReflection mWirelessDisplayManagerReflection = null;
    /**
     * Mirror mode is disabled.
     */
    public static final int MIRROR_MODE_DISABLED = WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED();
    /**
     * Mirror mode is paused by an app.
     */
    public static final int MIRROR_MODE_PAUSE = WirelessDisplayManagerReflection.get_MIRROR_MODE_APP_PAUSE();

    /**
     * Mirror mode is enabled.
     */
    public static final int MIRROR_MODE_ENABLED = WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED();
    //app should register Context to listen to events.
    private Context mContext = null;
    //app should implement and register HDMI Listener to listen to events.
    HtcTvDisplayListener mTvDisplayListener = null;
    private DongleListBroadcastReceiver mDongleListReceiver = null;
    private DongleConfigBroadcastReceiver mDongleConfigReceiver = null;
    private WirelessDisplayHelper mWDHelper = null;
	private WirelessDisplayHelper.WirelessDisplayListener mWDListener = null;
	/**
	 * Reads the helper's mTvDisplayListener at callback time, so clearing that field in release()
	 * turns these callbacks into no-ops.
	 */
	private DLNAPCMTaskHelper.OnDMRMirrorListener mDMRMirrorOutputListener = new DmrMirrorListener(this);
	private DLNAPCMTaskHelper mDLNAPCMTaskHelper = null;

    /**
     * Creates the helper; receivers and callbacks are registered only when a listener is given.
     *
     * @param _context context
     * @param listener TvDisplayListener
     */
	public HtcTvDisplayHelper(final Context _context, final HtcTvDisplayListener listener) {
    	Log.d(LOG_TAG, "[HtcTvDisplayHelper]");
		mContext = _context;
		mTvDisplayListener = listener;
		
		// With a null listener nothing is registered. Only the static methods are useful, and
		// getMirrorModeState() always returns MIRROR_MODE_DISABLED.
		if(mTvDisplayListener != null){
        	Log.d(LOG_TAG, "[HtcTvDisplayHelper][registerReceivever]");
			// Later instances reuse the reflection object already held in the static field.
			if(mWirelessDisplayManagerReflection==null) {
				mWirelessDisplayManagerReflection = WirelessDisplayHelper.getWirelessDisplayManagerReflection(_context);
			}
			// Both receivers are registered with a broadcast permission, so only senders holding
			// it reach them.
			registerDongleListReceivever();
			registerDongleConfigReceivever();
			mWDListener = new MirrorChangeListener();
			mWDHelper = new WirelessDisplayHelper(mContext, mWDListener);
			mDLNAPCMTaskHelper = new DLNAPCMTaskHelper(mContext);
			if(mDLNAPCMTaskHelper !=null) mDLNAPCMTaskHelper.registerDMRMirrorOutputCallback(mDMRMirrorOutputListener);
		}
	}
   /**
    * Callbacks for TV display, dongle, mirror and DMR events.
    */
    public static class HtcTvDisplayListener{
        /**
         * Called when the TV is turned off.
         */
    public void onTvOff() {};
        /**
         * Called when the TV is turned on.
         */
    public void onTvOn() {};
        /**
         * Called when a ready dongle is found.
         */
    public void onReadyDongleFound() {};
        /**
         * Called when no ready dongle is available.
         */
    public void onNoReadyDongle() {};
        /**
         * Called when the TV is on and ready to play.
         */
    public void onTvReadyToPlay() {}
        /**
         * Called when no Tv to play contents.
         */
    public void onNoTvToPlay() {}
        /**
         * Called when a DMR mirror renderer is ready.
         *
         * @param rendererID renderer ID.
         * @param renderName renderer name.
         * @param filter return by renderer.
         */
    public void onDMRReadyToPlay(String rendererID, String renderName, int filter) {}
        /**
         * Called when no DMR can help to play contents.
         */
    public void onNoDMRToPlay() {}
        /**
         * Called when mirror mode state is changed.
         *
         * @param mirrorState, the values could be: MIRROR_MODE_DISABLED, MIRROR_MODE_PAUSE, MIRROR_MODE_ENABLED.
         *
         */
    public void onMirrorModeStateChanged(int mirrorState) {}
    }

	/**
	 * Turns WirelessDisplayHelper events into HtcTvDisplayListener callbacks.
	 */
	private final class MirrorChangeListener implements  WirelessDisplayHelper.WirelessDisplayListener {
		/**
		 * Called when mirror mode state is changed.
		 *
		 * @param mirrorState, the values could be: MIRROR_MODE_DISABLED, MIRROR_MODE_PAUSE, MIRROR_MODE_ENABLED.
		 *
		 */
		@Override
		public void onMirrorStateChange(int mirrorState) {
			// Takes a local copy so that release() nulling the field between the check and the
			// call cannot cause a NullPointerException.
			final HtcTvDisplayListener listener = mTvDisplayListener;
			if (listener != null) {
				try {
					// Only the enabled state triggers onTvReadyToPlay(). Every state is passed on
					// through onMirrorStatusChange(int). A NullPointerException from the state
					// lookup or the listener is logged and swallowed.
					if (mirrorState == WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED()) {
						Log.d(LOG_TAG, "[MirrorChangeListener][onMirrorStateChange] mirrorState:" + mirrorState);
						listener.onTvReadyToPlay();
					}
				} catch (NullPointerException e) {
					Log.e(LOG_TAG, "[onMirrorStateChange] NullPointerException caught!");
					e.printStackTrace();
				}
			}
		}

		/**
		 * Reports the on/off mirror status.
		 *
		 * @param mirrorStatus, true for ON and false for OFF.
		 *
		 */
		@Override
		public void onMirrorStatusChange(boolean mirrorStatus, long Restarttime) {
			// Restarttime is not passed on to the listener.
			final HtcTvDisplayListener listener = mTvDisplayListener;
			if (listener != null) {
            if (mirrorStatus) {
                listener.onTvOn();
            } else {
                listener.onTvOff();
            }
        }
		}
		/**
		 * Called when mirror mode status is changed.
		 *
		 * @param mirrorState, the values could be: MIRROR_MODE_DISABLED, MIRROR_MODE_PAUSE, MIRROR_MODE_ENABLED.
		 *
		 */
		@Override
		public void onMirrorStatusChange(int mirrorState) {
			final HtcTvDisplayListener listener = mTvDisplayListener;
			if (listener != null) {
				Log.d(LOG_TAG, "[MirrorChangeListener][onMirrorStatusChange] mirrorState:" + mirrorState);
				listener.onMirrorModeStateChanged(mirrorState);
			} else {
				Log.d(LOG_TAG, "[MirrorChangeListener][onMirrorStatusChange] mirrorState:" + mirrorState+", but mTvDisplayListener == null.");
			}
		}
	}
	/**
	 * Ignores the intent's extras and asks WirelessDisplayHelper again each time the dongle list
	 * changes.
	 */
	private class DongleListBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(LOG_TAG, "DongleListBroadcastReceiver");

			final HtcTvDisplayListener listener = mTvDisplayListener;
		if (listener != null) {
            if (WirelessDisplayHelper.getReadyDongle(mContext)) {
                listener.onReadyDongleFound();
            } else {
                listener.onNoReadyDongle();
            }
			}
		}
	}
	private class DongleConfigBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(LOG_TAG, "DongleConfigBroadcastReceiver");

			final HtcTvDisplayListener listener = mTvDisplayListener;
			if (listener != null) {
				// Only an exact "SUCCESS" counts. A missing RESULT extra or any other value
				// reports onNoTvToPlay().
				if ("SUCCESS".equals(intent.getStringExtra("RESULT"))) {
					Log.d(LOG_TAG, "DongleConfig SUCCESS");
					listener.onTvReadyToPlay();
				} else {
					Log.d(LOG_TAG, "DongleConfig FAIL");
					listener.onNoTvToPlay();
				}
			}
		}
	}
	private final void registerDongleConfigReceivever() {
		mDongleConfigReceiver = this.new DongleConfigBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_WIRELESS_DISPLAY_MIRROR_RESULT);
		mContext.registerReceiver(mDongleConfigReceiver, filter, "com.htc.permission.APP_MEDIA", null);
	}
	/**
	 * On a NullPointerException the receiver field stays null, so unregisterReceiver() skips it.
	 */
	private final void registerDongleListReceivever() {
		try {
			if (mContext != null) {
				mDongleListReceiver = this.new DongleListBroadcastReceiver();
				final IntentFilter filter = new IntentFilter();
				filter.addAction(WirelessDisplayManagerReflection.get_MIRROR_DONGLE_LIST_CHANGED_ACTION());
				mContext.registerReceiver(mDongleListReceiver, filter, "com.htc.permission.APP_MEDIA", null);
			} else {
            Log.e(LOG_TAG, "[registerDongleListReceivever] Please pass the context.");
        }
		} catch (NullPointerException e) {
			mDongleListReceiver = null;
			Log.e(LOG_TAG, "[registerDongleListReceivever] NullPointerException caught!");
		}
	}
	/**
	 * Fields are nulled after unregistering, so a second call unregisters nothing and never
	 * touches mContext.
	 */
	private final void unregisterReceiver() {
		if (mDongleListReceiver != null) {
			mContext.unregisterReceiver(mDongleListReceiver);
			mDongleListReceiver = null;
		} else {
			Log.d(LOG_TAG, "Dont need to unregister DongleListReceiver");
		}
		if (mDongleConfigReceiver != null) {
			mContext.unregisterReceiver(mDongleConfigReceiver);
			mDongleConfigReceiver = null;
		} else {
			Log.d(LOG_TAG, "Dont need to unregister DongleConfigReceiver");
		}
	}
    /**
     * Is TV on?
     *
     * @param context context
     * @return true if the device is in mirror mode.
     */
    public static final boolean isTvOn(final Context context) {
        Log.d(LOG_TAG, "[HtcTvDisplayHelper][isTvOn]");
        return WirelessDisplayHelper.isInMirrorMode(context);
    }

    /**
      * Starts mirroring to the TV.
      *
      * @param context context
      */
    public static final boolean turnOnTv(final Context context) {
        Log.d(LOG_TAG, "[HtcTvDisplayHelper][turnOnTv]");
        return WirelessDisplayHelper.startMirror(context);
    }

    /**
      * should TV play
      *
      * @param context context
      */
    public static final boolean shouldPlayOnTv(final Context context) {
        // Same check as isTvOn().
        Log.d(LOG_TAG, "[HtcTvDisplayHelper][shouldPlayOnTv]");
        return WirelessDisplayHelper.isInMirrorMode(context);
    }

    /**
     * Stops mirroring to the TV.
     *
     * @param context context
     */
    public static final void turnOffTv(final Context context) {
		WirelessDisplayHelper.stopMirror(context);
    }

    /**
     * isReadyDongleNearBy
     *
     * @param context context
     * @return true: is there ready Dongle near by, or connected.
     */
    public static final boolean isReadyDongleNearBy(final Context context) {
        // true limits the check to ready dongles; isAnyDongleNearBy() passes false to accept any
        // dongle.
        return WirelessDisplayHelper.getReadyDongle(context,true);
    }

    /**
     * isAnyDongleNearBy
     *
     * @param context context
     * @return true: is there any Dongle near by, or connected.
     */
    public static final boolean isAnyDongleNearBy(final Context context) {
        return WirelessDisplayHelper.getReadyDongle(context,false);
    }

	/**
	 * Sets the DLNA preload flag.
	 *
	 * @param context
	 * @param preloadMode, true(open); false(close)
	 */
	public static final boolean setDLNAPreloadFlag(final Context context, final boolean preloadMode){
		return WirelessDisplayHelper.setDLNAPreloadFlag(context, preloadMode);
	}

    /**
     * Returns the DMR mirror renderer ID.
     *
     * @param context  application context
     * @param filter filter
     */
    public static final String getDMRMirrorRendererID(final Context context, final int filter){
        return DLNAPCMTaskHelper.getDMRMirrorRendererID(context,filter);
    }

	/**
	 * Returns the current mirror mode state.
	 * @return mirror mode status: MIRROR_MODE_DISABLED, MIRROR_MODE_PAUSE, MIRROR_MODE_ENABLED.
	 */
	public int getMirrorModeState() {
		// Returned when the helper was built without a listener or has been released.
		int state = MIRROR_MODE_DISABLED;
		if(mWDHelper != null) {
			state = mWDHelper.getMirrorModeState();
			Log.d(LOG_TAG, "[HtcTvDisplayHelper][getMirrorModeState] state:" + state);
		} else {
			Log.d(LOG_TAG, "[HtcTvDisplayHelper][getMirrorModeState] mWDHelper == null, return MIRROR_MODE_DISABLED");
		}
		return state;
	}

    /**
    * Releases helpers, listener and receivers.
    */
    public void release() {
        // The listener is cleared before the receivers are unregistered, so a broadcast arriving
        // in between finds no listener. mContext is cleared last because unregisterReceiver()
        // needs it.
        if(mWDHelper != null) mWDHelper.release();
        if(mDLNAPCMTaskHelper !=null) mDLNAPCMTaskHelper.unregisterDMRMirrorOutputCallback();
        mDLNAPCMTaskHelper = null;
		mWDHelper = null;
		mTvDisplayListener = null;
        unregisterReceiver();
        // Helpers are not recreated, so the instance cannot be used again after release().
        mContext = null;
    }
}
