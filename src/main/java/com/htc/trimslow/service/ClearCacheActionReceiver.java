/*
 * Waits five seconds after any broadcast arrives, then starts VideoSlowMotionService, tagged as
 * launched from the receiver, followed by VideoTrimmerService. A null context or intent only logs
 * an error and starts nothing.
 */
package com.htc.trimslow.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.htc.trimslow.utils.Log;

public class ClearCacheActionReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();
    @Override
    public void onReceive(final Context context, Intent intent) {
        if(context == null || intent == null ){
            Log.e(TAG, "onReceive(), null arguments");
            return;
        }
        Log.i(this.getClass().getSimpleName(),"ready to start service due to :" + intent.getAction());
        // A Handler built without a Looper uses the Looper of the thread running onReceive, so the
        // delayed Runnable runs on that same thread.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent startSlmIntent = new Intent(context, VideoSlowMotionService.class);
                // The flag is the string "true", not a boolean, so the service must read it with
                // getStringExtra.
                startSlmIntent.putExtra("KEY_FROM_RECEIVER", "true");
                context.startService(startSlmIntent);
                Log.i("start slm service from receiver");
                //Start trim service always, not check any data or cache
                startSlmIntent = new Intent(context, VideoTrimmerService.class);
                context.startService(startSlmIntent);
                Log.i("start trim service from receiver");
            }
        },5000);

    }

}
