/*
 * Gives media code one entry point for TV output through wireless display mirroring and DLNA
 * renderers. The static methods pass one-shot queries and commands to WirelessDisplayHelper and
 * DLNAPCMTaskHelper. An instance built with a non-null HtcTvDisplayListener registers two
 * broadcast receivers, a mirror-state listener and a DMR mirror callback. Each of these turns its
 * event into a call on that listener. release() must be called when the instance is done: it tears
 * down the helpers, drops the listener, unregisters the receivers and only then clears the context
 * they need.
 */
package com.htc.video.wrap.medialinkhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.htc.lib3.medialinksharedmodule.medialinkhd.DLNAPCMTaskHelper;
import com.htc.lib3.medialinksharedmodule.medialinkhd.Log;

public class HtcTvDisplayHelper
{
   private static final String LOG_TAG = "HtcTvDisplayHelper ";
       private static final String INTENT_WIRELESS_DISPLAY_MIRROR_RESULT = "com.htc.intent.action.WIRELESS_DISPLAY_MIRROR_RESULT";
      private static final int RET_DMR = 10001;
   /**
    * These mirror-mode constants are read through WirelessDisplayManagerReflection when the class
    * is initialized, so their values come from the platform at run time.
    */
   public static final int MIRROR_MODE_DISABLED = WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_DISABLED();
   public static final int MIRROR_MODE_PAUSE = WirelessDisplayManagerReflection.get_MIRROR_MODE_APP_PAUSE();
   public static final int MIRROR_MODE_ENABLED = WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED();

   private Context mContext = null;
   HtcTvDisplayListener mTvDisplayListener = null;
    private DongleListReceiver mDongleListReceiver = null;
    private DongleConfigReceiver mDongleConfigReceiver = null;
    private WirelessDisplayHelper mWDHelper = null;
    private WirelessDisplayHelper.WirelessDisplayListener mWDListener = null;
    private DLNAPCMTaskHelper mDLNAPCMTaskHelper;
    private DLNAPCMTaskHelper.OnDMRMirrorListener mDMRMirrorOutputListener = new HtcTvDmrMirrorListener(this);

    /**
     * This field is static and shared by all instances. The first instance constructed with a
     * listener sets it, and later instances reuse it.
     */
    private static WirelessDisplayManagerReflection mWirelessDisplayManagerReflection = null;
    public static final String getDMRMirrorRendererID(Context context, int filterType) {
      return DLNAPCMTaskHelper.getDMRMirrorRendererID(context, filterType);
    }
   /**
    * Passes false, so any dongle counts, while isReadyDongleNearBy passes true.
    */
   public static final boolean isAnyDongleNearBy(Context context)
   {
       return WirelessDisplayHelper.getReadyDongle(context, false);
   }

   public static final boolean isReadyDongleNearBy(Context context) {
       return WirelessDisplayHelper.getReadyDongle(context, true);
   }

   /**
    * @param context
    * @param enable
    * @return the operation is success or not
    */
   public static final boolean setDLNAPreloadFlag(Context context, boolean enable) {
      return WirelessDisplayHelper.setDLNAPreloadFlag(context, enable);
   }

   /**
    * Gives the same answer as isTvOn, since both return WirelessDisplayHelper.isInMirrorMode.
    */
   public static final boolean shouldPlayOnTv(Context context) {
      Log.d(LOG_TAG, "[HtcTvDisplayHelper][shouldPlayOnTv]");
      return WirelessDisplayHelper.isInMirrorMode(context);
   }

   /**
    *
    * @param context
    * @return true: the context is in mirror mode 
    */
   public static final boolean isTvOn(Context context)
   {
      Log.d(LOG_TAG, "[HtcTvDisplayHelper][isTvOn]");
      return WirelessDisplayHelper.isInMirrorMode(context);
   }

   public static final void turnOffTv(Context context) {
      WirelessDisplayHelper.stopMirror(context);
   }

   public static final boolean turnOnTv(Context context)
   {
      Log.d(LOG_TAG, "[HtcTvDisplayHelper][turnOnTv]");
      return WirelessDisplayHelper.startMirror(context);
   }

   /**
    * Example: sample code
    * <pre>{@code
    * HtcTvDisplayListener lis = new HtcTvDisplayListener() {
    * //override the callbacks of interest
    * };
    * HtcTvDisplayHelper hth = new HtcTvDisplayHelper(context, lis);
    * 
    * // mode:MIRROR_MODE_DISABLED, MIRROR_MODE_PAUSE, MIRROR_MODE_ENABLED
    * ack = hth.getMirrorModeState(); 
    * ack = HtcTvDisplayHelper.isTvOn(context);
    * ...
    * <b>release</b>
    * hth.release();
    * }</pre>
    */
   public HtcTvDisplayHelper(Context context, HtcTvDisplayListener tvlis)
   {
      Log.d(LOG_TAG, "[HtcTvDisplayHelper]");
      mContext = context;
      mTvDisplayListener = tvlis;

      // Without a listener nothing is registered and mWDHelper stays null. getMirrorModeState then
      // reports MIRROR_MODE_DISABLED, and release() makes no unregister call.
      if (mTvDisplayListener != null)
      {
         Log.d(LOG_TAG, "[HtcTvDisplayHelper][registerReceivever]");

         // register receiver
         if (mWirelessDisplayManagerReflection == null)
            mWirelessDisplayManagerReflection = WirelessDisplayHelper
               .getWirelessDisplayManagerReflection(context);
          // The dongle receivers are registered before the wireless display helper exists. Their
          // callbacks use only mTvDisplayListener and mContext.
          registerDongleListReceivever();
          registerDongleConfigReceivever();
          mWDListener = new MirrorStateListener();
          mWDHelper = new WirelessDisplayHelper(context, mWDListener);

         mDLNAPCMTaskHelper = new DLNAPCMTaskHelper(context);
         if(mDLNAPCMTaskHelper != null)
            mDLNAPCMTaskHelper.registerDMRMirrorOutputCallback(mDMRMirrorOutputListener);
      }
   }

    /**
     * Falls back to MIRROR_MODE_DISABLED when no wireless display helper was created, that is,
     * when the instance was built without a listener or after release().
     */
    public int getMirrorModeState()
    {
        int rtn;
        if (mWDHelper != null) {
            rtn = mWDHelper.getMirrorModeState();
            Log.d(LOG_TAG, "[HtcTvDisplayHelper][getMirrorModeState] state:" + rtn);
        } else {
            rtn = MIRROR_MODE_DISABLED;
            Log.d(LOG_TAG, "[HtcTvDisplayHelper][getMirrorModeState] mWDHelper == null, return MIRROR_MODE_DISABLED");
        }
        return rtn;
    }

    private final void registerDongleConfigReceivever()
    {
        mDongleConfigReceiver = new DongleConfigReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_WIRELESS_DISPLAY_MIRROR_RESULT);
        // Because of the media permission, only broadcasts from senders holding it reach this
        // receiver.
        mContext.registerReceiver(mDongleConfigReceiver, filter, "com.htc.permission.APP_MEDIA", null);
    }

    private final void registerDongleListReceivever()
    {
        try {
            if(null != mContext) {
            mDongleListReceiver = new DongleListReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WirelessDisplayManagerReflection.get_MIRROR_DONGLE_LIST_CHANGED_ACTION());
            mContext.registerReceiver(mDongleListReceiver, filter, "com.htc.permission.APP_MEDIA", null);
            } else {
                Log.e(LOG_TAG, "[registerDongleListReceivever] Please pass the context.");
            }
        } catch( NullPointerException e ) {
            mDongleListReceiver= null;
            Log.e(LOG_TAG, "[registerDongleListReceivever] NullPointerException caught!");
            e.printStackTrace();
        }
   }

    public void release()
    {
        // The helpers are released first, so no further mirror or DMR callbacks are set up to
        // arrive.
        if (mWDHelper != null) {
            mWDHelper.release();
        }
        if(mDLNAPCMTaskHelper != null)
           mDLNAPCMTaskHelper.unregisterDMRMirrorOutputCallback();
        mDLNAPCMTaskHelper = null;
        mWDHelper = null;
        // Once the listener is cleared, any receiver callback that still arrives finds null and
        // does nothing.
        mTvDisplayListener = null;
        // This must run before mContext is cleared, because unregistering needs the context.
        unregisterReceiver();
        mContext = null;
    }

    private final void unregisterReceiver()
    {
        // A null field means the receiver was never registered or is already gone, so a second
        // release() makes no unregister call.
        if (mDongleListReceiver != null)
        {
           mContext.unregisterReceiver(mDongleListReceiver);
           mDongleListReceiver = null;
        }
        else
           Log.d(LOG_TAG, "Dont need to unregister DongleListReceiver");

        if (mDongleConfigReceiver != null)
        {
           mContext.unregisterReceiver(mDongleConfigReceiver);
           mDongleConfigReceiver = null;
        }
        else
           Log.d(LOG_TAG, "Dont need to unregister DongleConfigReceiver");
    }

    private class DongleListReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            Log.d(LOG_TAG, "DongleListBroadcastReceiver");
            // Copying the listener into a local means the null check and the call use the same
            // reference, even if release() clears the field in between.
            HtcTvDisplayListener tvlis = mTvDisplayListener;
            if (tvlis != null) {
                // On each dongle list change, getReadyDongle(mContext) decides whether
                // onReadyDongleFound or onNoReadyDongle is called.
                if (WirelessDisplayHelper.getReadyDongle(mContext)) {
                    tvlis.onReadyDongleFound();
                } else {
                    tvlis.onNoReadyDongle();
                }
            }
        }
    }

    private class DongleConfigReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            Log.d(LOG_TAG, "DongleConfigBroadcastReceiver");
            HtcTvDisplayListener tvlis = mTvDisplayListener;
            if (tvlis != null) {
                // A RESULT of "SUCCESS" leads to onTvReadyToPlay, and any other value leads to
                // onNoTvToPlay.
                String result = intent.getStringExtra("RESULT");
                if (result.equals("SUCCESS")) {
                    Log.d(LOG_TAG, "DongleConfig SUCCESS");
                    tvlis.onTvReadyToPlay();
                } else {
                    Log.d(LOG_TAG, "DongleConfig FAIL");
                    tvlis.onNoTvToPlay();
                }
            }
        }
    }

    private class MirrorStateListener implements WirelessDisplayHelper.WirelessDisplayListener
    {
        public void onMirrorStateChange(int mirrorState)
        {
            HtcTvDisplayListener tvlis = mTvDisplayListener;
            if (tvlis != null) {
                try {
                // Only the enabled state is forwarded, as onTvReadyToPlay; every other state is
                // dropped here.
                if (mirrorState == WirelessDisplayManagerReflection.get_MIRROR_MODE_DISPLAY_ENABLED())
                {
                    Log.d(LOG_TAG, "[MirrorChangeListener][onMirrorStateChange] mirrorState:" + mirrorState);
                    tvlis.onTvReadyToPlay();
                }
             } catch( NullPointerException e ) {
                 Log.e(LOG_TAG, "[onMirrorStateChange] NullPointerException caught!");
                 e.printStackTrace();
             }
            }
        }

       public void onMirrorStatusChange(int mirrorStatus)
       {
          HtcTvDisplayListener tvlis = mTvDisplayListener;
          if (tvlis != null) {
              Log.d(LOG_TAG, "[MirrorChangeListener][onMirrorStatusChange] mirrorState:" + mirrorStatus);
              // The raw status is passed to the app listener unchanged.
              tvlis.onMirrorModeStateChanged(mirrorStatus);
          } else {
              Log.d(LOG_TAG, "[MirrorChangeListener][onMirrorStatusChange] mirrorState:" + mirrorStatus + ", but mTvDisplayListener == null.");
          }
       }

        /**
         * The supported-resolutions value is not used; only the on/off flag chooses between onTvOn
         * and onTvOff.
         */
        public void onMirrorStatusChange(boolean isMirrorOn, long nSupportedResolutions) {
            HtcTvDisplayListener tvlis = mTvDisplayListener;
            if (tvlis != null) {
                if (isMirrorOn) {
                    tvlis.onTvOn();
                } else {
                    tvlis.onTvOff();
                }
            }
        }
    };

   /**
    * Reads the listener from the helper each time a callback arrives, so DMR events are dropped
    * once release() has cleared it.
    */
   private class HtcTvDmrMirrorListener implements DLNAPCMTaskHelper.OnDMRMirrorListener
   {
      /**
       * Holds the owning helper, whose listener field is read on each callback.
       */
      HtcTvDisplayHelper mHtcTvDisplayHelper;

      public HtcTvDmrMirrorListener(HtcTvDisplayHelper htvDisplayHelper)
      {
         mHtcTvDisplayHelper = htvDisplayHelper;
      }

      public void onDMRMirrorOn(String rendererID, String rendererName, int filterType)
      {
         Log.i(LOG_TAG, "onDMRMirrorOn, " +
            " rendererID: " + rendererID +
            " rendererName: " + rendererName +
            " filterType: " + filterType);

         HtcTvDisplayListener tvlis = mHtcTvDisplayHelper.mTvDisplayListener;
         if (tvlis != null)
            tvlis.onDMRReadyToPlay(rendererID, rendererName, filterType);
      }
   }

   /**
    * Every callback is an empty default, so callers override only the events they need.
    */
   public static class HtcTvDisplayListener
   {
      public void onDMRReadyToPlay(String rendererID, String rendererName, int filterType)
      {
         // Do nothing.
      }

        /**
         *  notify TV Display state have changed, mirror may be disabled, paused or enabled
         */
        public void onMirrorModeStateChanged(int mirrorState)
        {
            // Do nothing.
        }

      /**
       * notify a ready dongle was found after the dongle list changed
       */
      public void onReadyDongleFound() {
         // Do nothing.
      }

      /**
       * notify no ready dongle is available after the dongle list changed
       */
      public void onNoReadyDongle() {
         // Do nothing.
      }
 
      /**
       * your HTC TV display is ready to play
       */
      public void onTvReadyToPlay() {
         // Do nothing.
      }

      public void onNoDMRToPlay() {
         // Do nothing.
      }

      /**
       * your HTC TV display could not play any video
       **/
      public void onNoTvToPlay()
      {
         // Do nothing.
      }

     /**
      * notify HTC TV is on
      */
     public void onTvOn() {
         // Do nothing.
     }

     /**
      * notify HTC TV is off
      */
     public void onTvOff() {
         // Do nothing.
     }
   }
}
