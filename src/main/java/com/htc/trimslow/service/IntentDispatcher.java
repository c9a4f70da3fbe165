/*
 * Brings an editor activity back to the front or launches it again. It scans the running tasks for
 * the given task id. If that task is topped by the requested activity class, has more than one
 * running activity, and no forced restart was asked for, the task is moved to the front. Otherwise
 * the activity is started in a new task, with the caller's file and sector extras copied under new
 * keys. The service stops itself after each command.
 */
package com.htc.trimslow.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.VideoSectors;

import java.util.List;

public class IntentDispatcher extends Service {
    private final static String TAG = IntentDispatcher.class.getSimpleName();

    public IBinder onBind(Intent inputIntent){
        return null;
    }

    public int onStartCommand(Intent inputIntent, int flags, int startId){
        Log.d(TAG, "+++ onStartCommand() - inputIntent: " + inputIntent + "  flags: " + flags + "  startId: " + startId);

        int targetTaskID = inputIntent.getIntExtra("KEY_TASK_ID", 0);
        Log.d(TAG, "taskID: " + targetTaskID);

        Class<?> cls = (Class<?>) inputIntent.getSerializableExtra("KEY_TARGET_ACTIVITY_CLASS");
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first 30 tasks returned are checked, so a target task beyond them counts as not
        // running and a fresh activity is started.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(30);
        boolean isVideoEditorTop = false;

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.id == targetTaskID) {
                Log.d(TAG, "task is running, task.id : " + task.id);

                if (task.topActivity.getClassName().equals(cls.getName())) {
                    Log.d(TAG, "task top activity correct, task.topActivity : " + task.topActivity);

                    // A matching task with only one running activity still falls through to a
                    // fresh start.
                    if (task.numRunning > 1) {
                        Log.d(TAG, "task numRunning > 1, task.numRunning : " + task.numRunning);
                        isVideoEditorTop = true;
                        break;
                    }
                }
            }
        }

        boolean isForceRestart = inputIntent.getBooleanExtra("KEY_FORCE_NEW_TASK", false);
        if (isVideoEditorTop && !isForceRestart) {
            Log.d(TAG, "moveTaskToFront!");
            am.moveTaskToFront(targetTaskID, 0);
        } else {
            Log.d(TAG, "start activity directly!");
            Intent startIntent = new Intent(this, cls);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            String dataUriPath = inputIntent.getStringExtra("KEY_FILE_URI_PATH");
            String srcFilePath = inputIntent.getStringExtra("KEY_FILE_PATH");
            VideoSectors sectors = (VideoSectors) inputIntent.getSerializableExtra("KEY_SECTORS");
            // Extras are renamed for the target activity: KEY_FILE_URI_PATH becomes "data" and
            // KEY_FILE_PATH becomes "file". Empty or missing strings and null sectors are not
            // copied.
            if (!TextUtils.isEmpty(dataUriPath)) {
                startIntent.putExtra("data", dataUriPath);
            }
            if (!TextUtils.isEmpty(srcFilePath)) {
                startIntent.putExtra("file", srcFilePath);
            }
            if (sectors != null) {
                startIntent.putExtra("KEY_SECTORS", sectors);
            }
            startActivity(startIntent);

        }

        stopSelf();

        Log.d(TAG, "--- onStartCommand()");
        // START_NOT_STICKY keeps the system from restarting this service after it is killed, and
        // it holds no pending work once stopSelf has run.
        return  START_NOT_STICKY;
    }
}
