/*
 * Watches for incoming SMS broadcasts and tells one listener, opens the messaging app, and
 * forwards an intent's extras to a fixed messaging service. startMonitor stores the listener and
 * registers a SmsReceiver once. stopMonitor unregisters it and clears the reference, so a later
 * startMonitor registers a fresh one. Each callback hands the helper itself to the listener, which
 * can then call openMessage.
 */
package com.htc.video.utilities.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class MmsHelper {

    private Context context;
    /**
     * Non-null only between a startMonitor that registered it and the next stopMonitor.
     */
    private SmsReceiver receiver = null;
    /**
     * Read by SmsReceiver on every broadcast. stopMonitor leaves it set, but no broadcasts arrive
     * once the receiver is unregistered.
     */
    private OnSmsListener listener = null;

    public MmsHelper(Context context){
        this.context = context;
    }

    public void stopMonitor() {
        DebugLog.logError("MSHelper", "[stopMonitor]");
        if (receiver != null) {
            // Unregistering a receiver the system no longer holds throws. The exception is logged
            // and swallowed, and the field is still cleared below, so monitoring can restart.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                if (DebugLog.isDebugEnabled()) DebugLog.logError("MSHelper", "stopMonitor fail :" + e);
            }
        }
        receiver = null;
    }

    /**
     * Save listener and register the SMS receiver.
     */
    public void startMonitor(OnSmsListener listener) {
        DebugLog.logError("MSHelper", "[startMonitor]");

        // The listener is stored before the receiver check, so a second call replaces the listener
        // while keeping the existing registration.
        this.listener = listener;

        if (receiver == null) {
            IntentFilter smsInfilter = new IntentFilter();
            smsInfilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);

            receiver = new SmsReceiver();
            // Only senders holding the given permission can deliver to this receiver. A null
            // scheduler makes onReceive run on the process main thread.
            context.registerReceiver(receiver, smsInfilter, "com.htc.permission.APP_DEFAULT", null);
        } else {
            DebugLog.logError("MSHelper", "[startMonitor]someone called this twice?");
        }
    }

    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter admits only the SMS-received action, so any non-null action is treated as
            // a new message.
            if (action != null && listener != null) {
                if (DebugLog.isDebugEnabled())  DebugLog.logDebug("MSHelper", "MSReceiver : " + action);
                if (listener != null) {
                    listener.onSmsReceived(MmsHelper.this);
                }
            }
        }
    }

    /**
     * Defines a callback interface for when an SMS is received.
     */
    public interface OnSmsListener {

        public void onSmsReceived(MmsHelper provider);
    }

    public void openMessage() {
        DebugLog.logError("MSHelper", "openMessage");
        if (context == null){
            DebugLog.logInfo("MSHelper", "openMessage exit no activity");
        }else{
            // MAIN action plus the mms-sms directory MIME type lets the system pick whichever
            // activity handles conversations. If none is found, the exception is logged and
            // swallowed.
            final Intent startSMSIntent = new Intent(Intent.ACTION_MAIN);
            startSMSIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startSMSIntent.setType("vnd.android-dir/mms-sms");

            try{
                context.startActivity(startSMSIntent);
            }catch(Exception e){
                DebugLog.logWarningWithStack("MSHelper", e);
            }
        }
    }

    public static boolean isSupported() {
        // Always reports false; nothing in this class checks it before monitoring.
        return false;
    }

    private static final String ACTION_BURNED_RCS_MESSAGE = "com.htc.rcschat.burnedmsg.DELETE";
    private static final String RCS_MESSAGE_CLASS_NAME = "com.htc.rcschat.service.BurnedRCSMessage";
    private static final String RCS_MESSAGE_PACKAGE_NAME = "com.htc.sense.mms";

    public static void launchBurnedRcsMessage(Context context, Intent intent){
        DebugLog.logDebug("MSHelper", "[launchBurnedRCSMessage]:");
        // A null context or intent only logs and returns without starting anything.
        if(null == context){
            DebugLog.logError("MSHelper", "launchBurnedRCSMessage(), context is Null! Do Nothing!");
        }else if(null == intent){
            DebugLog.logError("MSHelper", "launchBurnedRCSMessage(), intent is Null! Do Nothing!");
        }else{
            try {
                Bundle bundle = intent.getExtras();
                Intent svcIntent = new Intent();
                svcIntent.setAction(ACTION_BURNED_RCS_MESSAGE);
                svcIntent.setClassName(RCS_MESSAGE_PACKAGE_NAME, RCS_MESSAGE_CLASS_NAME);
                // All extras of the incoming intent are copied onto an explicit intent aimed at
                // the fixed package and class.
                svcIntent.putExtras(bundle);
                context.startForegroundService(svcIntent);
                DebugLog.logInfo("MSHelper", "launchBurnedRCSMessage()");
            } catch (Exception e) {
                // Any failure, including a rejected foreground-service start, is logged without a
                // stack trace and not rethrown.
                DebugLog.logError("MSHelper", "launchBurnedRCSMessage() failed");
            }
        }
    }
}
