/*
 * Runs slow-motion conversion tasks as a service: execute posts a progress notification and starts
 * a TrimSlmConverter on the thread pool, while cancel and onGetCurrentTask forward to that
 * converter. Two values, a pause flag and a delay time, live in fields and are pushed into the
 * current converter by refreshTransCodeStatus. Camera broadcasts caught by the inner receiver set
 * the pause flag, and start intents marking the app as background or foreground set the delay. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.htc.trimslow.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.htc.trimslow.R;
import com.htc.trimslow.activity.VideoSlowMotionActivity;
import com.htc.trimslow.utils.AppSettings;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.FileUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.NotificationUtils;
import com.htc.trimslow.utils.TaskSavingHelper;
import com.htc.trimslow.utils.videoslowmotion.TrimSlmConverter;

public class VideoSlowMotionService extends VideoEditorService {
    static final String TAG = VideoSlowMotionService.class.getSimpleName();

    private static final String ACTION_CAMERA_ON = "com.htc.intent.action.PAUSE_BACKGROUND_ENCODING";
    private static final String ACTION_CAMERA_OFF = "com.htc.intent.action.RESUME_BACKGROUND_ENCODING";
    private static final String CAMERA_FLAG = "com.htc.camera";
    private static final String PERMISSION_APP_DEFAULT = "com.htc.permission.APP_DEFAULT";

    /**
     * Holds only the most recently started converter, so cancel, progress queries and status
     * pushes reach that one alone.
     */
    private TrimSlmConverter mSlowMotionConverter = null;
    private TransCodeActionReceiver mTransCodeActionReceiver = null;
    /**
     * Stays false until a camera-on broadcast arrives; it outlives each converter and is reapplied
     * to every new one.
     */
    private boolean mPauseEncode = false;
    /**
     * Zero means no delay; set from the app settings only when the app is reported as in
     * background.
     */
    private long mDelayTime = 0;

    /**
     * Camera events change only mPauseEncode, app events change only mDelayTime, and REFRESH_ONLY
     * changes neither but still reapplies both to the converter.
     */
    enum TransCodeEvent {
        REFRESH_ONLY, AP_FORGROUND, AP_BACKGROUND, CAMERA_ON, CAMERA_OFF,
    }

    /**
     * Acts only when the "requested_from" extra equals the camera flag, so broadcasts with the
     * same actions from any other sender are ignored.
     */
    class TransCodeActionReceiver extends BroadcastReceiver {
        final VideoSlowMotionService service;

        public TransCodeActionReceiver(VideoSlowMotionService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "TransCodeActionReceiver onReceive action=" + action);

            if (intent != null) {
                String from = intent.getStringExtra("requested_from");
                if (CAMERA_FLAG.equals(from)) {
                    if (ACTION_CAMERA_ON.equals(action)) {
                        service.refreshTransCodeStatus(TransCodeEvent.CAMERA_ON);
                    } else if (ACTION_CAMERA_OFF.equals(action)) {
                        service.refreshTransCodeStatus(TransCodeEvent.CAMERA_OFF);
                    } else {
                        Log.e(TAG, "we should not enter here");
                    }
                }
            }
        }
    }

    @Override
    protected void cancel(Bundle taskInfo) {
        Log.d(TAG, "SlowMotion Service cancel()");
        if (mSlowMotionConverter != null) {
            mSlowMotionConverter.cancel();
        }
    }

    @Override
    protected void execute(Bundle taskInfo) {
        String filePath = taskInfo.getString("KEY_OUTPUT_FILE_PATH");
        int notifId = taskInfo.getInt("KEY_NOTIFICATION_ID");
        Intent intent = new Intent(this, IntentDispatcher.class);
        intent.setData(Uri.parse(TAG));
        intent.putExtras(taskInfo);
        intent.putExtra("KEY_TARGET_ACTIVITY_CLASS", VideoSlowMotionActivity.class);
        NotificationUtils.getManager(getBaseContext()).displayProgressNotification(notifId,
                getString(R.string.notification_title_slow),
                FileUtils.getFileName(filePath), "",
                0, R.drawable.stat_notify_slow_motion, intent);
        Log.d(TAG, "SlowMotion Service execute()");
        mSlowMotionConverter = new TrimSlmConverter(this, taskInfo);
        mSlowMotionConverter.setListener(getTaskListener());
        // Pushes the stored pause and delay into the new converter before it starts, so a camera
        // already open or an app already in background takes effect from the first frame.
        refreshTransCodeStatus(TransCodeEvent.REFRESH_ONLY);
        mSlowMotionConverter.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() so the field is already in place when the base class's
        // onCreate runs.
        mTaskSavingHelper = new TaskSavingHelper(getApplicationContext(),
                "slm_tasks.xml");
        mTransCodeActionReceiver = new TransCodeActionReceiver(VideoSlowMotionService.this);
        IntentFilter transCodeFilter = new IntentFilter();
        transCodeFilter.addAction(ACTION_CAMERA_ON);
        transCodeFilter.addAction(ACTION_CAMERA_OFF);
        // Passing a broadcast permission means only senders holding that permission can deliver
        // these actions to the receiver.
        registerReceiver(mTransCodeActionReceiver, transCodeFilter,
                PERMISSION_APP_DEFAULT, null);

        super.onCreate();
    }

    @Override
    protected void onGetCurrentTask(Bundle bundle) {
        if (bundle != null && mSlowMotionConverter != null) {
            bundle.putInt("KEY_TASK_PROGRESS", mSlowMotionConverter.getProgress());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mTransCodeActionReceiver);
        if (mSlowMotionConverter != null) {
            // Detaches the task listener so a converter still running no longer reports back to
            // this destroyed service.
            mSlowMotionConverter.removeListener();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand flags " + flags + " startId " + startId + "\n"
                + CommonUtils.parseIntentInfo(intent));

        if (null != intent && intent.hasExtra("KEY_FROM_RECEIVER")) {
            // A startId of 1 means this is the first start of this service instance, so the app is
            // treated as background and the delay is read from settings.
            if (startId == 1) {
                refreshTransCodeStatus(TransCodeEvent.AP_BACKGROUND);
            }
            // With no queued tasks the storage action is sent and the method returns early,
            // skipping checkPreviousTask; with tasks queued it falls through.
            if (mTaskQueue.isEmpty()) {
                Log.i(TAG, "ready to clear cache");
                mWorkerHandler.sendMessage(TASK_TYPE.STORAGE_ACTION, null, null, null);
                return START_STICKY;
            } else {
                Log.i(TAG, "not clear cache due to mTaskQueue size: " + mTaskQueue.size());
            }
        } else if (null != intent && intent.hasExtra("KEY_DELAY")) {
            // KEY_DELAY true applies the configured delay, false resets the delay to 0.
            if (intent.getBooleanExtra("KEY_DELAY", false)) {
                refreshTransCodeStatus(TransCodeEvent.AP_BACKGROUND);
            } else {
                refreshTransCodeStatus(TransCodeEvent.AP_FORGROUND);
            }
        }

        checkPreviousTask(intent);

        return START_STICKY;
    }

    @Override
    protected Bundle prepareCompleteNotification() {
        Bundle bundle = new Bundle();

        bundle.putString("contentTitle", getString(R.string.notification_title_complete_slow));
        bundle.putString("contentText", getString(R.string.notification_body_tap_to_play));
        bundle.putInt("iconDrawableId", R.drawable.stat_notify_slow_motion);

        return bundle;
    }

    /**
     * Example: CAMERA_ON then AP_FORGROUND leaves pause true and delay 0; a later CAMERA_OFF gives
     * pause false with delay still 0. With no converter yet, only the fields change, and the next
     * execute applies them.
     */
    public void refreshTransCodeStatus(TransCodeEvent event) {
        Log.d(TAG, "+++ refreshTransCodeStatus " + event + ", mPauseEncode:" + mPauseEncode
                + " , mDelayTime:" + mDelayTime);
        switch (event) {
        case CAMERA_ON:
            mPauseEncode = true;
            break;
        case CAMERA_OFF:
            mPauseEncode = false;
            break;
        case AP_FORGROUND:
            mDelayTime = 0;
            break;
        case AP_BACKGROUND:
            mDelayTime = AppSettings.getInstance(getApplicationContext()).getDelayDuration();
            break;
        // Reached only by REFRESH_ONLY, which leaves both fields as they are.
        default:
        }

        if (mSlowMotionConverter != null) {
            mSlowMotionConverter.setPause(mPauseEncode);
            mSlowMotionConverter.setDelay(mDelayTime);
        }
        Log.d(TAG, "--- refreshTransCodeStatus " + event + ", mPauseEncode:" + mPauseEncode
                + " , mDelayTime:" + mDelayTime);
    }

    @Override
    protected void showFailNotification(Bundle taskInfo) {
        showFailNotificationImp(taskInfo, VideoSlowMotionActivity.class, getString(R.string.notification_title_fail_slow));
    }
}
