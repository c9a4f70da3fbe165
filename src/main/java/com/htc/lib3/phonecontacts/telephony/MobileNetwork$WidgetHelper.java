/*
 * Base Android service that hands start requests to a worker handler instead of processing them in
 * onStartCommand. onCreate takes the application context and posts an initial message carrying the
 * concrete class's simple name. While stopped is false, each start is posted with its start id and
 * flags and counted in pendingCount. Once stopped is set, a request is not queued: its start id is
 * stopped and the intent is started again. updateStatus copies status strings from a Bundle into
 * shared preferences.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

public class MobileNetwork$WidgetHelper extends Service {
   static final String TAG = MobileNetwork$WidgetHelper.class.getSimpleName();
   private Context context;
   Handler handler;
   HandlerThread thread;
   int pendingCount;
   boolean stopped;
   Handler workerHandler;

   public MobileNetwork$WidgetHelper() {
   }

   /**
    * Builds the prefix "[hex.logTag] " from the low 12 bits of the identity hash. For example,
    * hash 0x12345 gives "[345." followed by the tag, and a null tag leaves nothing after the dot.
    * The text is appended to builder when one is given, and it is also returned.
    */
   final String appendTag(StringBuilder builder, String logTag) {
      StringBuilder result = new StringBuilder();
      result.append('[').append(Integer.toHexString(System.identityHashCode(this) & 4095)).append('.');
      if (logTag != null) {
         result.append(logTag);
      }

      result.append("] ");
      if (builder != null) {
         builder.append(result.toString());
      }

      return result.toString();
   }

   public Class getServiceClass() {
      return null;
   }

   /**
    * Returns the failure instead of throwing it. The intent is pinned to service only when a
    * WidgetHelper subclass is given; with null it keeps its own target. A startService call that
    * returns null without throwing is reported as a ClassNotFoundException.
    */
   private static Throwable startServiceSafely(Context context, Class<? extends MobileNetwork$WidgetHelper> service, Intent request) {
      ComponentName component = null;
      Throwable exception = null;
      if (service != null && MobileNetwork$WidgetHelper.class.isAssignableFrom(service)) {
         request.setClassName(context, service.getName());
      }

      try {
         component = context.startService(request);
      } catch (Throwable t) {
         exception = t;
      }

      if (component == null && exception == null) {
         exception = new ClassNotFoundException("No service existed");
      }

      return exception;
   }

   /**
    * Must run before any onStartCommand, because onStartCommand posts to the workerHandler created
    * here. The first message carries the simple class name and the context in that order.
    */
   private void init(Context context) {
      this.context = context;
      this.workerHandler = new WidgetHelperHandler(this);
      Object[] args = new Object[]{this.getClass().getSimpleName(), context};
      this.workerHandler.sendMessage(this.workerHandler.obtainMessage(1, args));
   }

   /**
    * Writes only when a Bundle holds at least one of dataSetting, roamingSetting and
    * roamSoundSetting. Present keys are copied as strings into the private preferences file named
    * by TAG, and apply() saves them asynchronously. Any failure is logged, not thrown.
    */
   void updateStatus(Object data) {
      if (data != null) {
         if (data instanceof Bundle) {
            Bundle states = (Bundle)data;

            try {
               boolean hasDataSetting = states.containsKey("dataSetting");
               boolean hasRoamingSetting = states.containsKey("roamingSetting");
               boolean hasRoamSound = states.containsKey("roamSoundSetting");
               if (hasDataSetting || hasRoamingSetting || hasRoamSound) {
                  SharedPreferences preferences = this.context.getSharedPreferences(TAG, 0);
                  if (preferences != null) {
                     SharedPreferences.Editor editor = preferences.edit();
                     if (editor != null) {
                        if (hasDataSetting) {
                           editor.putString("dataSetting", states.getString("dataSetting"));
                        }

                        if (hasRoamingSetting) {
                           editor.putString("roamingSetting", states.getString("roamingSetting"));
                        }

                        if (hasRoamSound) {
                           editor.putString("roamSoundSetting", states.getString("roamSoundSetting"));
                        }

                        editor.apply();
                     }
                  }
               }
            } catch (Throwable t) {
               StringBuilder builder = new StringBuilder();
               this.appendTag(builder, null);
               Log.w("LibMobileNetwork", builder.append("Fail to update status").toString(), t);
            }
         }
      }

   }

   public IBinder onBind(Intent intent) {
      return null;
   }

   public void onCreate() {
      super.onCreate();
      this.init(this.getApplicationContext());
   }

   public void onDestroy() {
      MobileNetwork.quitThread(this.thread);
      this.thread = null;
      super.onDestroy();
   }

   public int onStartCommand(Intent request, int flags, int startId) {
      if (!this.stopped) {
         ++this.pendingCount;
         this.workerHandler.sendMessage(this.workerHandler.obtainMessage(2, startId, flags, request));
      } else {
         // After stopped is set, this instance stops the given start id and starts the service
         // again with the same intent, so the request is delivered anew rather than dropped. Both
         // failures are logged, and a stop failure takes precedence as the logged throwable.
         StringBuilder builder = new StringBuilder();
         this.appendTag(builder, request != null ? request.getStringExtra("logTag") : null);
         builder.append("resend ").append(startId);
         if (request != null) {
            builder.append(':').append(request.getAction());
         }

         Throwable e1 = null;

         try {
            this.stopSelfResult(startId);
         } catch (Throwable t) {
            e1 = t;
         }

         if (e1 != null) {
            builder.append(" stop-fail");
         }

         Throwable e2 = startServiceSafely(this.context, null, request);
         if (e2 != null) {
            builder.append(" resend-fail");
         }

         Throwable exception = e1 != null ? e1 : e2;
         Log.d("LibMobileNetwork", builder.toString(), exception);
      }

      // 2 is START_NOT_STICKY, so after the process is killed the system does not recreate the
      // service to redeliver these intents.
      return 2;
   }
}
