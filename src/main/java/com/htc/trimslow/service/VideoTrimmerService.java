/*
 * Runs video trim tasks as a service, with the same shape as the slow-motion service but without
 * pause or delay control. execute posts a progress notification, creates an Mp4ParserTrimmer,
 * attaches the shared task listener and runs it on the thread pool. cancel, onGetCurrentTask and
 * onDestroy act on the most recently created trimmer only. Task state is saved under its own file
 * name, apart from the slow-motion tasks.
 */
package com.htc.trimslow.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.htc.trimslow.R;
import com.htc.trimslow.activity.VideoTrimmerActivity;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.FileUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.NotificationUtils;
import com.htc.trimslow.utils.TaskSavingHelper;
import com.htc.trimslow.utils.videotrimmer.Mp4ParserTrimmer;

public class VideoTrimmerService extends VideoEditorService {
    private static final String TAG = VideoTrimmerService.class.getSimpleName();

    private Mp4ParserTrimmer mTrimmer = null;

    @Override
    protected void cancel(Bundle taskInfo) {
        Log.d(TAG, "Trimmer Service cancel()");
        if (mTrimmer != null) {
            mTrimmer.cancel();
        }
    }

    @Override
    protected void execute(Bundle taskInfo) {
        String filePath = taskInfo.getString("KEY_OUTPUT_FILE_PATH");
        int notifId = taskInfo.getInt("KEY_NOTIFICATION_ID");
        taskInfo.getString("KEY_FILE_URI_PATH");
        Intent intent = new Intent(this, IntentDispatcher.class);
        intent.setData(Uri.parse(TAG));
        intent.putExtras(taskInfo);
        intent.putExtra("KEY_TARGET_ACTIVITY_CLASS", VideoTrimmerActivity.class);
        NotificationUtils.getManager(getBaseContext()).displayProgressNotification(notifId, getString(R.string.notification_title_trim), FileUtils.getFileName(filePath),
                "", 0, R.drawable.stat_sys_going, intent);
        Log.d(TAG, "Trimmer Service execute()");
        // Each call replaces the field, so an earlier trimmer is no longer reachable for cancel or
        // progress.
        mTrimmer = new Mp4ParserTrimmer(this, taskInfo);
        mTrimmer.setListener(getTaskListener());
        mTrimmer.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() so the field is already in place when the base class's
        // onCreate runs.
        mTaskSavingHelper = new TaskSavingHelper(getApplicationContext(), "trim_tasks.xml");
        super.onCreate();
    }

    @Override
    protected void onGetCurrentTask(Bundle bundle) {
        // The bundle is left unchanged when no trimmer has been started yet.
        if (bundle != null && mTrimmer != null) {
            bundle.putInt("KEY_TASK_PROGRESS", mTrimmer.getProgress());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTrimmer != null) {
            mTrimmer.removeListener();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand flags " + flags + " startId " + startId + "\n" + CommonUtils.parseIntentInfo(intent));
        // Every start intent goes here, including the null intent the system delivers when it
        // recreates a START_STICKY service after killing it.
        checkPreviousTask(intent);
        return START_STICKY;
    }

    @Override
    protected Bundle prepareCompleteNotification() {
        Bundle bundle = new Bundle();

        bundle.putString("contentTitle", getString(R.string.notification_title_complete_trim));
        bundle.putString("contentText", getString(R.string.notification_body_tap_to_play));
        bundle.putInt("iconDrawableId", R.drawable.stat_sys_going);

        return bundle;
    }

    @Override
    protected void showFailNotification(Bundle taskInfo) {
        showFailNotificationImp(taskInfo, VideoTrimmerActivity.class, getString(R.string.notification_title_fail_trim));
    }
}
