/*
 * Listens for DLNA PCM task state broadcasts and reads the current PCM renderer from a content
 * provider. The static getRendererId reads the provider's MIME type, which holds a renderer id and
 * a filter-type mask. It returns the id only when that mask shares a bit with the caller's mask.
 * An instance receives broadcasts once registerListener has been given a listener. onReceive
 * caches the renderer fields and passes them on, and unregisterListener removes both the receiver
 * and the listener.
 */
package com.htc.video.wrap.medialinkhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/* package */class DLNAPCMTaskHelper extends BroadcastReceiver
{
   /**
    * The same context registers and unregisters the receiver, since Android unregisters against
    * the context that registered it.
    */
   private Context mContext = null;
   private OnDMRMirrorListener mListener = null;
   private String mRendererName;
   private String mRendererId;
   private int mFilterType;
   /**
    * Tracks whether this receiver is registered, so unregisterListener never calls
    * unregisterReceiver on a receiver that is not registered, which Android rejects with
    * IllegalArgumentException.
    */
   private boolean mReceiverRegistered;

   public DLNAPCMTaskHelper(Context context)
   {
      this.mContext = context;
   }

   public static String getRendererId(Context context, int choosedFilterType)
   {
      String currentRenderer = null;
      String result = null;
      int tFilterTypeRet;

      // The do-while(false) lets each failed check break straight to the return with result still
      // null.
      do{
         if (context == null)
            break;

         if (context.getContentResolver() == null)
            break;

         Uri uri = Uri
               .parse("content://dlna/dmr_func_get_pcm_renderer_id_filtertype");

         // provider type is "<rendererId> <filterType>"
         String rendererInfo = context.getContentResolver().getType(uri);

         if (TextUtils.isEmpty(rendererInfo))
            break;

         // For example "abc 6" splits into "abc" and "6". A value with no space gives one token,
         // so it takes the warning branch and the method returns null.
         String[] rendererFilter = rendererInfo.split(" ");

         if (rendererFilter == null || rendererFilter.length <= 0)
            break;
              
         currentRenderer = rendererFilter[0];

         Log.d("DLNAPCMTaskHelper", "getDMRMirrorRendererID(), currentRenderer: " + rendererFilter[0]);

         if (rendererFilter.length > 1)
         {
            tFilterTypeRet = Integer.parseInt(rendererFilter[1]);

            Log.d("DLNAPCMTaskHelper", "getDMRMirrorRendererID(), tFilterTypeRet: " + tFilterTypeRet);
            if (matchFilterType(choosedFilterType, tFilterTypeRet))
               result = currentRenderer;
            else
               Log.d("DLNAPCMTaskHelper", "getDMRMirrorRendererID(), the choosed filterType is not support "
                  + choosedFilterType);
         }
         else
         {
            Log.w("DLNAPCMTaskHelper", "getDMRMirrorRendererID(), DLNA provider don't have filter type info ");
         }
      }while(false);
      return result;
   }

   public static boolean matchFilterType(int choosedFilterType, int tFilterTypeRet)
   {
      // This is a bitwise overlap test: 3 & 2 = 2 matches, and 4 & 3 = 0 does not. When both
      // values are negative the AND is negative too, so the test fails.
      return (choosedFilterType & tFilterTypeRet) > 0;
   }

   public void unregisterListener()
   {
        Log.d("DLNAPCMTaskHelper", "unRegisterDMRMirrorOutputCallback");

        // This unregisters only while the receiver is registered, whatever listener is set now.
        if( mContext != null && mReceiverRegistered ) {
            mContext.unregisterReceiver(this);
            mReceiverRegistered = false;
        }

        mListener = null;
   }

   public void registerListener(OnDMRMirrorListener listener)
   {
        Log.d("DLNAPCMTaskHelper", "registerDMRMirrorOutputCallback");
        
        if( mContext != null && listener != null ) {
           
	    // Only broadcasts with this action, sent by holders of the media permission, are
	    // delivered.
	    IntentFilter intentFilter = new IntentFilter("com.htc.dlna.pcm.task.state");
	        
	    mContext.registerReceiver(this, intentFilter,
	        "com.htc.permission.APP_MEDIA", null);
            mReceiverRegistered = true;
        }

        // A null listener skips registration but still clears any earlier listener.
        mListener = listener;
    }      
   
   @Override
   public void onReceive(Context context, Intent intent)
   {
      if (intent == null)
         return;

      Bundle extras = intent.getExtras();
      if (extras == null)
         return;

      String pcmTaskState = extras.getString("pcm_task_state");

      // Any other state string is ignored.
      if( !TextUtils.isEmpty(pcmTaskState) && pcmTaskState.equals("onDMRMirrorOn") ) {
         mRendererId = intent.getExtras().getString("rendererID");
         mRendererName = intent.getExtras().getString("rendererName");
         // The value -1 stands for a missing filtertype extra.
         mFilterType = intent.getExtras().getInt("filtertype", -1);

         if( mListener != null )
            mListener.onDMRMirrorOn(mRendererId, mRendererName, mFilterType);
      }
   }

   public static interface OnDMRMirrorListener
   {
      void onDMRMirrorOn(String rendererID, String rendererName, int filterType);
   };
}
