/*
 * Keeps one process-wide manager that posts, updates and cancels progress notifications and posts
 * one-shot completion notifications. Each progress notification is keyed by the caller's id in two
 * tables. The first holds its Notification.Builder, so updates can rebuild it with a new
 * percentage. The second maps the id to the notification id given to NotificationManager, which
 * the code sets to the id itself. displayProgressNotification must run for an id before
 * updateProgressNotification, because updates for unknown ids are dropped. The nested Handler
 * turns progress, cancel and completion messages into these calls and lets at most one progress
 * message wait in its queue.
 */
package com.htc.trimslow.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();

    /**
     * Created lazily by getManager under the class lock; later contexts passed to getManager are
     * ignored.
     */
    private static NotificationUtils sInstance = null;

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Builders of the live progress notifications, kept so that updateProgressNotification can
     * rebuild them.
     */
    private Hashtable<Integer, Notification.Builder> mCompoundIdNotificationTable;
    /**
     * An entry here is what lets cancelNotification cancel the posted notification.
     */
    private Hashtable<Integer, Integer> mCompoundIdProgressNotificationIdTable;

    private NotificationUtils(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold the caller's
        // context.
        mContext = context.getApplicationContext();
        mCompoundIdNotificationTable = new Hashtable<Integer, Notification.Builder>();
        mCompoundIdProgressNotificationIdTable = new Hashtable<Integer, Integer>();
        mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mCompoundIdNotificationTable.clear();
        mCompoundIdProgressNotificationIdTable.clear();
    }

    public synchronized static NotificationUtils getManager(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationUtils(context);
        }
        return sInstance;
    }

    /**
     * Ignores null, and logs manager failures instead of rethrowing them.
     */
    private void removeOldIfExist(Integer nid) {
        if (nid != null) {
            Log.e(TAG, "Removing notification, id: " + nid);
            try {
                mNotificationManager.cancel(nid.intValue());
            } catch (Exception e) {
                Log.e(TAG, "Notification manager crashed on cancel.", e);
            }
        }
    }

    /**
     * The finally block removes both table entries even if the cancel throws, so no stale builder
     * or id is left behind.
     */
    public void cancelNotification(int primaryId) {
        Log.d(TAG, "cancel notification for item: 0x" + Long.toHexString(primaryId));

        try {
            Integer nid = mCompoundIdProgressNotificationIdTable.get(primaryId);
            removeOldIfExist(nid);
        } catch (Exception e) {
            Log.e(TAG, "The Notification Manager has thrown an exception", e);
        } finally {
            mCompoundIdNotificationTable.remove(primaryId);
            mCompoundIdProgressNotificationIdTable.remove(primaryId);
        }
    }

    /**
     * Replaces any earlier notification for the id with an ongoing one whose bar runs from 0 to
     * 100 and whose info shows the percentage. A null intent becomes an empty one so that the
     * PendingIntent can still be built. If notify fails, the entries are cleared and null is
     * returned; the builder is stored only after success.
     */
    public Notification displayProgressNotification(int primaryId, String title, String content, String info, int initialPercentage, int smallIconId, Intent intent) {

        Log.d(TAG, "Displaying progress notification for item: 0x" + Long.toHexString(primaryId) + ", current progress = " + initialPercentage + " %");

        Notification notification = null;
        cancelNotification(primaryId);

        if (intent == null)
            intent = new Intent();

        // Request code 0 is fixed, so intents that are equal apart from extras share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
        PendingIntent pIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(mContext)
                .setContentTitle(title)
                .setContentText(content)
                .setContentInfo(String.valueOf(initialPercentage) + " %")
                .setProgress(100, initialPercentage, false)
                .setContentIntent(pIntent)
                .setSmallIcon(smallIconId)
                .setOngoing(true)
                .setWhen(0);

        notification = notificationBuilder.build();

        try {
            mNotificationManager.notify(primaryId, notification);
        } catch (Exception e) {
            Log.e(TAG, "notification manager crash on notify", e);
            cancelNotification(primaryId);
            return null;
        }

        mCompoundIdNotificationTable.put(primaryId, notificationBuilder);
        // Any id that put reports as replaced is cancelled, so no earlier notification for this
        // key stays shown.
        Integer replaced = mCompoundIdProgressNotificationIdTable.put(primaryId, primaryId);
        removeOldIfExist(replaced);

        return notification;
    }

    // Notifies the user that something happened. No further interaction is needed.
    // The notification is auto-cancelled when clicked.
    // Clicking on the notification might lead to another activity in the app.
    public void oneShotNotification(int nid, String info, String title, String message, int smallIconId, Intent activityIntent) {

        Log.v(TAG, "Displaying one-shot notification for item: 0x" + Long.toHexString(nid));

        // Clears any progress notification and table entries stored under the same id first.
        cancelNotification(nid);

        // Using the id as the request code gives each one-shot id its own PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, nid, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(mContext)
                .setContentIntent(pIntent)
                .setSmallIcon(smallIconId)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(0)
                .build();

        try {
            mNotificationManager.notify(nid, notification);
        } catch (Exception e) {
            Log.e(TAG, "oneShotNotification fail: ", e);
        }
    }

    /**
     * Reposts the stored builder with the new percentage under the recorded notification id. Ids
     * that were never displayed or were already cancelled are logged and ignored.
     */
    public void updateProgressNotification(int primaryId, int progress) {

        Log.d(TAG, "Updating progress notification for item: 0x" + Long.toHexString(primaryId) + ", current progress = " + progress + " %");

        if (!mCompoundIdNotificationTable.containsKey(primaryId)) {
            Log.e(TAG, "Could not update progress notification for item: 0x" + Long.toHexString(primaryId) + " - not found in mCompoundIdNotificationTable");
            return;
        }

        Notification.Builder notificationBuilder;
        Notification notification;

        notificationBuilder = mCompoundIdNotificationTable.get(primaryId);

        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentInfo(String.valueOf(progress) + " %");
        notification = notificationBuilder.build();

        try {
            int nid = mCompoundIdProgressNotificationIdTable.get(primaryId);
            mNotificationManager.notify(nid, notification);
        } catch (Exception e) {
            Log.e(TAG, "updateProgressNotification fail:" + e.getMessage(), e);
        }
    }

    /**
     * Handles messages on its Looper's thread. In progress messages arg1 is the notification id
     * and arg2 the percentage; cancel messages use only arg1.
     */
    public static class NotificationHandler extends Handler {

        private Context mContext = null;

        private static final int MSG_PROGRESS = 1001;
        private static final int MSG_CANCEL = 1002;
        private static final int MSG_COMPLETE = 1003;

        public NotificationHandler(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * Builds the view intent for the output URI with KEY_ENABLE_EDIT set, used as the tap
         * target of the completion notification.
         */
        public static Intent getLaunchPlayerIntent(String uri) {
            Intent launchPlayer = new Intent();
            launchPlayer.setAction(Intent.ACTION_VIEW);
            launchPlayer.setData(Uri.parse(uri));
            launchPlayer.putExtra("KEY_ENABLE_EDIT", true);
            return launchPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_PROGRESS:
                NotificationUtils.getManager(mContext).updateProgressNotification(msg.arg1, msg.arg2);
                break;

            case MSG_CANCEL:
                NotificationUtils.getManager(mContext).cancelNotification(msg.arg1);
                break;

            case MSG_COMPLETE:
                // The bundle must supply these keys. The file name of outputPath is appended to
                // the content text.
                Bundle data = msg.getData();

                String outputUri = data.getString("KEY_OUTPUT_URI_PATH");
                String outputPath = data.getString("KEY_OUTPUT_FILE_PATH");
                int notificationId = data.getInt("KEY_NOTIFICATION_ID");

                String contentTitle = data.getString("contentTitle");
                String contentText = data.getString("contentText");
                int iconDrawableId = data.getInt("iconDrawableId");

                NotificationUtils.getManager(mContext).oneShotNotification(notificationId, "", contentTitle, contentText + " " + FileUtils.getFileName(outputPath),
                        iconDrawableId, getLaunchPlayerIntent(outputUri));
                break;
            default:
                Log.d("this should not happen");
                break;
            }
        }

        /**
         * Removes queued progress messages before queuing the cancel, so that none of them runs
         * after it.
         */
        public void sendCancelNotification(String jobConfig, int notificationId) {
            Message msg = obtainMessage(NotificationHandler.MSG_CANCEL, notificationId, -1);
            removeMessages(NotificationHandler.MSG_PROGRESS);
            sendMessage(msg);
        }

        /**
         * Also removes queued progress messages, so that none is handled after the completion
         * message.
         */
        public void sendCompletelNotification(Bundle data) {
            Message msg = obtainMessage(NotificationHandler.MSG_COMPLETE);
            msg.setData(data);
            removeMessages(NotificationHandler.MSG_PROGRESS);
            sendMessage(msg);
        }

        /**
         * Posts only when no progress message is queued, so fast updates are dropped instead of
         * piling up, and the queued one keeps its older value.
         */
        public void sendProgressNotification(int notificationId, int progress) {
            if(!hasMessages(MSG_PROGRESS)){
                sendMessage(obtainMessage(NotificationHandler.MSG_PROGRESS, notificationId, progress));
            }
        }

    }
}
