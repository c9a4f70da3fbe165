/*
 * Runs a queue of video conversion tasks inside a bound Android service. Binder calls arrive at
 * InnerVideoEditorService and are posted as WorkerMessages to a WorkerHandler on a dedicated
 * HandlerThread, which applies them to mTaskQueue, an insertion-ordered map keyed by source file
 * path. The head of that map is the task being processed: subclasses run it through execute and
 * report back through VideoConverterListenerAdapter, whose onComplete, onError and onCanceled
 * remove the task, update notifications, call listeners back and start the next head. Every put
 * and remove on the queue persists it and acquires or releases a partial wake lock. A delayed
 * runnable on the worker handler stops the service once the queue is empty and no client is bound.
 */
package com.htc.trimslow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.htc.trimslow.R;
import com.htc.trimslow.database.MediaStoreHelper;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.FileUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.NotificationUtils;
import com.htc.trimslow.utils.ShoeBoxHelper;
import com.htc.trimslow.utils.TaskSavingHelper;
import com.htc.trimslow.utils.VideoConverterListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class VideoEditorService extends Service {

    /**
     * Ordinals of these constants travel as Message.what, both to the worker and in replies that
     * TaskCallbackHandler decodes with values()[m.what], so reordering the constants changes what
     * every sent code means.
     */
    static enum TASK_TYPE {
        DUMMY, LOAD_PREVIOUS, STORAGE_ACTION, ADD_TASK, CANCEL_TASK, ASY_GET_CURR_TASK
    }

    final static String TAG = VideoEditorService.class.getSimpleName();

    private final static String WAKELOCK_TAG = "TrimSlowVideoConvert_0";

    /**
     * Counts live instances across the process: onCreate raises it and onDestroy lowers it through
     * receiverStatusController, which toggles the receiver only on the 0 to 1 and 1 to 0
     * transitions.
     */
    private static int sLaunchedServiceCount = 0;

    /**
     * Partial wake lock created in onCreate; mTaskQueue acquires it on every put and releases it
     * on every remove, so it stays held while tasks are queued.
     */
    PowerManager.WakeLock mWakeLock;

    private VideoConverterListenerAdapter mTaskListener;

    NotificationUtils.NotificationHandler mNotifiCationHandler;

    ServiceCallbackHelper mServiceCallbackHelper;

    /**
     * Seeded from CommonUtils.PID() and incremented once per accepted or rejected add and once per
     * completion, so successive notifications get distinct ids.
     */
    static int sNextAvailableId = CommonUtils.PID();

    private HandlerThread mWorkerThread;

    protected WorkerHandler mWorkerHandler;

    /**
     * Written by the bind callbacks and read by shutdownRunnable on the worker thread, hence
     * volatile.
     */
    volatile boolean mAtLeastOneClientIsConnected = false;

    /**
     * Helper for writing/loading the queued tasks
     */
    protected TaskSavingHelper mTaskSavingHelper = null;

    /**
     * Executor for subclasses; its work queue holds at most two tasks
     */
    protected final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            1, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(2));

    /**
     * Queued tasks in insertion order: <source filePath, task bundle>
     */
    protected final Map<String, Bundle> mTaskQueue = Collections
            .synchronizedMap(new LinkedHashMap<String, Bundle>() {
                private static final long serialVersionUID = 1L;

                // Each put acquires the wake lock once more, pairing with one release in remove,
                // and then writes the whole map through storeQueue; mTaskSavingHelper must
                // therefore be assigned before the first task is queued. Example: queuing two
                // tasks acquires twice, and finishing both releases twice.
                public Bundle put(String key, Bundle value) {
                    Bundle b = super.put(key, value);
                    if (mWakeLock != null) {
                        Log.d(TAG, "*** acquire mWakeLock ***");
                        mWakeLock.acquire();
                    }

                    mTaskSavingHelper.storeQueue(this); // store queue
                    return b;
                };

                // Releases only while the lock is held and persists the map even when the key was
                // absent, so removing an unknown path still drops one acquire.
                public Bundle remove(Object key) {
                    Bundle b = super.remove(key);
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        Log.d(TAG, "*** release mWakeLock ***");
                        mWakeLock.release();
                    }

                    mTaskSavingHelper.storeQueue(this); // store queue
                    return b;
                };
            });

    /**
     * Runs on the worker thread ten seconds after the latest checkForShutdown; while tasks remain
     * or a client is bound it reschedules itself, so it keeps polling every ten seconds.
     */
    private Runnable shutdownRunnable = new Runnable() {
        public void run() {
            Log.d(TAG, "in shutdownRunnable, " + "mTaskQueue.isEmpty():"
                    + mTaskQueue.isEmpty() + ", "
                    + "!mAtLeastOneClientIsConnected: "
                    + !mAtLeastOneClientIsConnected);
            if (mTaskQueue.isEmpty() && !mAtLeastOneClientIsConnected) {
                Log.d(TAG, "checkForShutdown, shutdown service");
                // make sure wakeLock is released before shutdown
                while (mWakeLock != null && mWakeLock.isHeld()) {
                    Log.d(TAG, "*** shutdown - release mWakeLock ***");
                    mWakeLock.release();
                }
                stopSelf();
            } else {
                // still busy or bound, check again later
                checkForShutdown();
            }
        }
    };

    /**
     * Hook called with the current task before it is sent back to the client
     * 
     * @param bundle
     */
    protected void onGetCurrentTask(Bundle bundle) {
    }

    /**
     * Sends the current task back to the client, called from Worker thread
     * 
     * @param reply
     */
    final void getTaskInternal(Messenger reply) {
        // Returns null when the queue is empty, so the reply then carries a null data bundle and
        // the hook receives null.
        Bundle bundle = getCurrentTask();
        onGetCurrentTask(bundle);

        Message m = Message.obtain();
        // The client side decodes this code in TaskCallbackHandler.handleMessage and routes it to
        // onAsyGetTaskCompleted.
        m.what = TASK_TYPE.ASY_GET_CURR_TASK.ordinal();
        m.setData(bundle);

        try {
            // A RemoteException here means the client's messenger is gone; it is only logged and
            // the queue is unaffected.
            reply.send(m);
        } catch (RemoteException e) {
            Log.d(TAG, "failed to send message back", e);
        }
    }

    /**
     * Queues a task and replies to the client, called from Worker thread
     * 
     * @param reply
     * @param bundle
     */
    final void addTaskInternal(Messenger reply, Bundle bundle) {
        // A task without a source path is dropped and the client gets no reply at all.
        final String filePath = bundle.getString("KEY_FILE_PATH");
        if (filePath == null) {
            Log.e(TAG, "file path of task is null");
            return;
        }

        // The id is taken before the duplicate check, so a rejected duplicate still consumes one
        // value.
        int currentId = sNextAvailableId++;
        // The synchronizedMap wrapper locks on itself, so holding it makes the lookup, put and
        // size check one step against listener callbacks that remove tasks.
        synchronized (mTaskQueue) {
            // A second task for a source path already queued is ignored, although the client still
            // receives the ADD_TASK reply below.
            if (mTaskQueue.get(filePath) == null) {
                Log.d(TAG, "add Task, notification Id = " + currentId);
                bundle.putInt("KEY_NOTIFICATION_ID", currentId);

                // The converter writes to the temporary path, and onComplete later renames that
                // file to the final output path.
                String outputPath = FileUtils.getNextFileName(filePath);
                String tmpPath = FileUtils.addTempFilePostfix(outputPath);

                Log.d(TAG, "outputPath: " + outputPath + "  tempOutputPath: "
                        + tmpPath);

                bundle.putString("KEY_OUTPUT_FILE_PATH", outputPath);
                bundle.putString("KEY_OUTPUT_TEMP_FILE_PATH", tmpPath);

                setTaskState(bundle, TaskState.QUEUED);
                mTaskQueue.put(filePath, bundle);

                // If the queue was empty, execute immediately
                if (mTaskQueue.size() == 1) {
                    innerExecute(bundle);
                }
            }
        }

        // The ADD_TASK reply carries no data; it only tells the client the request was handled.
        if (reply != null) {
            Message m = Message.obtain();
            m.what = TASK_TYPE.ADD_TASK.ordinal();

            try {
                reply.send(m);
            } catch (RemoteException e) {
                Log.d(TAG, "failed to send message back", e);
            }
        }
    }

    /**
     * Get the current task in the queue
     * 
     * @return current task or null if the queue is empty
     */
    private Bundle getCurrentTask() {
        // The first value in insertion order is the oldest queued task, which is the one being
        // processed.
        Bundle bundle = null;
        synchronized (mTaskQueue) {
            Iterator<Bundle> iter = mTaskQueue.values().iterator();
            if (iter.hasNext()) {
                bundle = iter.next();
            }
        }
        return bundle;
    }

    /**
     * Get the current task in the queue and start to execute it
     */
    final void checkTaskQueue() {
        // Called after a task is removed; the head is read under the lock but executed outside it,
        // and an empty queue starts nothing.
        Bundle bundle = null;
        synchronized (mTaskQueue) {
            if (!mTaskQueue.isEmpty()) {
                bundle = mTaskQueue.values().iterator().next();
            }
        }
        if (bundle != null) {
            innerExecute(bundle);
        }
    }

    /**
     * Stores the state of the task in its bundle
     * 
     * @param bundle
     * @param state
     */
    private void setTaskState(Bundle bundle, TaskState state) {
        if (bundle != null) {
            bundle.putParcelable("KEY_TASK_STATE", state);
        }
    }

    /**
     * Set task state and call execute()
     * 
     * @param bundle
     */
    private void innerExecute(Bundle bundle) {
        // The state is stored before execute, so an ASY_GET_CURR_TASK request answered later
        // reports PROCESSING.
        setTaskState(bundle, TaskState.PROCESSING);
        execute(bundle);
    }

    /**
     * Execute current task
     * 
     * @param bundle
     */
    protected abstract void execute(Bundle bundle);

    /**
     * Cancel current task
     * 
     * @param bundle
     */
    protected abstract void cancel(Bundle bundle);

    /**
     * Used by subclass to return the proper VideoConverterListener
     */
    protected VideoConverterListenerAdapter getTaskListener() {
        // The adapter is built on the worker looper in onCreate, so subclasses hand this instance
        // to their converter.
        return mTaskListener;
    }

    /**
     * Marks the current head as CANCELING whichever task the client's bundle names, delegates the
     * actual cancel to the subclass with the client's bundle, and echoes that bundle in the
     * CANCEL_TASK reply.
     */
    final void cancelTaskInternal(Messenger reply, Bundle bundle) {
        synchronized (mTaskQueue) {
            Iterator<Bundle> iter = mTaskQueue.values().iterator();
            if (iter.hasNext()) {
                // Mark the task at the head of the queue as canceling
                setTaskState(iter.next(), TaskState.CANCELING);
            }
        }

        cancel(bundle);

        if (reply != null) {
            Message m = Message.obtain();
            m.what = TASK_TYPE.CANCEL_TASK.ordinal();
            m.setData(bundle);

            try {
                reply.send(m);
            } catch (RemoteException e) {
                Log.d(TAG, "failed to send message back", e);
            }
        }
    }

    /**
     * Binder entry points; task requests are forwarded to the worker thread so the queue is only
     * changed there or in listener callbacks. Calls are dropped if the soft reference to the
     * service has been cleared.
     */
    static class InnerVideoEditorService extends IVideoEditorService.Stub {
        private SoftReference<VideoEditorService> mRef;

        public InnerVideoEditorService(VideoEditorService service) {
            mRef = new SoftReference<VideoEditorService>(service);
        }

        public void addTask(Messenger reply, Bundle bundle) {
            Log.d(TAG, "invoke addTask");
            VideoEditorService service = mRef.get();
            if (service != null) {
                service.mWorkerHandler.sendMessage(TASK_TYPE.ADD_TASK, reply,
                        bundle, null);
            }
        }

        public void cancelTask(Messenger reply, Bundle bundle) {
            Log.d(TAG, "invoke cancelTask");
            VideoEditorService service = mRef.get();
            if (service != null) {
                service.mWorkerHandler.sendMessage(TASK_TYPE.CANCEL_TASK,
                        reply, bundle, null);
            }
        }

        public void asyGetCurrentTask(Messenger reply) {
            Log.d(TAG, "invoke asyGetCurrentTask");
            VideoEditorService service = mRef.get();
            if (service != null) {
                service.mWorkerHandler.sendMessage(
                        TASK_TYPE.ASY_GET_CURR_TASK, reply, null, null);
            }
        }

        /**
         * Listener registration runs directly on the calling binder thread rather than through the
         * worker handler.
         */
        public void registerTaskListener(IVideoEditorServiceListener callback) {
            VideoEditorService service = mRef.get();
            if (service != null) {
                service.mServiceCallbackHelper
                        .registerVideoEditorServiceListener(callback);
            }
        }

        public void unregisterTaskListener(IVideoEditorServiceListener callback) {
            VideoEditorService service = mRef.get();
            if (service != null) {
                service.mServiceCallbackHelper
                        .unregisterVideoEditorServiceListener(callback);
            }
        }
    }

    /**
     * Client-side handler for replies sent through the reply Messenger; clients override the
     * hooks, and dispatch is final.
     */
    public static class TaskCallbackHandler extends Handler {

        protected void onAsyGetTaskCompleted(Bundle bundle) {
        }

        protected void onAddTaskCompleted(Bundle bundle) {
        }

        protected void onCancelTaskCompleted(Bundle bundle) {
        }

        public final void handleMessage(Message m) {
            // m.what must be a TASK_TYPE ordinal; a value outside the enum range throws
            // ArrayIndexOutOfBoundsException.
            TASK_TYPE type = TASK_TYPE.values()[m.what];
            switch (type) {
            case ADD_TASK:
                onAddTaskCompleted(m.getData());
                break;
            case CANCEL_TASK:
                onCancelTaskCompleted(m.getData());
                break;
            case ASY_GET_CURR_TASK:
                onAsyGetTaskCompleted(m.getData());
                break;
            default:
                break;
            }
        }
    }

    public static class WorkerHandler extends Handler {
        private final SoftReference<VideoEditorService> mRef;

        WorkerHandler(VideoEditorService service, Looper looper) {
            super(looper);
            mRef = new SoftReference<VideoEditorService>(service);
        }

        /**
         * Each handled request first restarts the ten-second shutdown countdown, so a busy client
         * keeps the service alive.
         */
        public void handleMessage(Message msg) {
            VideoEditorService service = mRef.get();
            // msg.obj is the WorkerMessage set by sendMessage below; messages whose obj is null
            // are ignored.
            WorkerHandler.WorkerMessage workMsg = (WorkerHandler.WorkerMessage) msg.obj;

            if (service != null && workMsg != null) {
                service.checkForShutdown();

                switch (workMsg.type) {
                case LOAD_PREVIOUS:
                    service.loadPreviousTask();
                    break;
                case STORAGE_ACTION:
                    service.removeTempFileIfNoTask();
                    break;
                case ADD_TASK:
                    service.addTaskInternal(workMsg.messenger, workMsg.bundle);
                    break;
                case CANCEL_TASK:
                    service.cancelTaskInternal(workMsg.messenger, workMsg.bundle);
                    break;
                case ASY_GET_CURR_TASK:
                    service.getTaskInternal(workMsg.messenger);
                    break;
                default:
                    break;
                }

                // After dispatch the holder is cleared and pooled, so no handler method may keep
                // workMsg beyond this call.
                workMsg.recycle();
            }
        }

        public void sendMessage(TASK_TYPE type, Messenger reply,
                Bundle bundle, Object obj) {
            // The what code duplicates the type, but dispatch reads workMsg.type.
            Message msg = obtainMessage(type.ordinal());
            msg.obj = WorkerHandler.WorkerMessage.obtain(type, reply, bundle, obj);
            msg.sendToTarget();
        }

        /**
         * Small holder for one worker request, with a singly linked pool through next and sPool,
         * guarded by sPoolSync and capped at MAX_POOL_SIZE.
         */
        public static class WorkerMessage {

            private static final Object sPoolSync = new Object();

            private static WorkerMessage sPool;

            private static int sPoolSize = 0;

            private static final int MAX_POOL_SIZE = 50;

            private WorkerMessage() {
            }

            WorkerMessage next;

            public TASK_TYPE type;

            public Messenger messenger;

            public Bundle bundle;

            public Object obj;

            /**
             * The returned holder carries the request type, reply messenger, bundle and extra
             * object exactly as passed.
             */
            public static WorkerMessage obtain(TASK_TYPE type,
                    Messenger messenger, Bundle bundle, Object obj) {
                synchronized (sPoolSync) {
                    if (sPool != null) {
                        WorkerMessage m = sPool;
                        sPool = sPool.next;
                        m.next = null;
                        sPoolSize--;
                    }
                }

                WorkerMessage m = new WorkerMessage();
                m.type = type;
                m.messenger = messenger;
                m.bundle = bundle;
                m.obj = obj;

                return m;
            }

            /**
             * Fields are nulled first so pooled holders keep no bundles or messengers alive; once
             * the pool holds 50, the holder is left to garbage collection.
             */
            public void recycle() {
                type = null;
                messenger = null;
                bundle = null;
                obj = null;
                synchronized (sPoolSync) {
                    if (sPoolSize < MAX_POOL_SIZE) {
                        this.next = sPool;
                        sPool = this;
                        sPoolSize++;
                    }
                }
            }
        }
    }

    /**
     * Converter callbacks for the service; each callback is synchronized on the adapter, so
     * completion, error, cancel and progress handling never interleave.
     */
    class VideoConverterListenerAdapter extends VideoConverterListener {

        final VideoEditorService service;

        public VideoConverterListenerAdapter(VideoEditorService service,
                Looper look) {
            super(look);
            this.service = service;
        }

        /**
         * Collects the first failure in onComplete; a null code means every step succeeded.
         */
        class Result {

            ErrorCode code;
            String msg;
            final VideoConverterListenerAdapter adapter;

            Result(VideoConverterListenerAdapter adapter) {
                this.adapter = adapter;
            }

            boolean hasError() {
                return code != null;
            }

            void put(ErrorCode code, String msg) {
                this.code = code;
                this.msg = msg;
            }
        }

        /**
         * Returns -1 when the path is no longer queued, so callers must look the id up before the
         * task is removed.
         */
        private int getNotificationId(String srcPath) {
            int currentId = -1;
            Bundle task = service.mTaskQueue.get(srcPath);
            if (task != null) {
                currentId = task.getInt("KEY_NOTIFICATION_ID");
            }
            Log.d(TAG, "getNotificationId, notification Id = " + currentId);
            return currentId;
        }

        private void sendCancelNotification(String srcPath) {
            // Drops the foreground state and its notification before cancelling the task's own
            // notification.
            service.stopForeground(true);
            service.mNotifiCationHandler.sendCancelNotification(srcPath,
                    getNotificationId(srcPath));
        }

        public synchronized void onError(String srcPath, ErrorCode errorCode,
                String errorMsg) {
            Log.d(TAG, "onError, remove task :" + srcPath);
            // Runs before the remove so getNotificationId still finds the task's id.
            sendCancelNotification(srcPath);

            // Removal releases one wake lock count and persists the queue; checkTaskQueue then
            // starts the next head.
            service.mTaskQueue.remove(srcPath);
            service.mServiceCallbackHelper.callbackOnError(srcPath, errorCode,
                    errorMsg);

            // Check next task after error happens
            service.checkTaskQueue();
        }

        public synchronized void onCanceled(String srcPath) {
            Log.d(TAG, "onCanceled, remove task :" + srcPath);
            sendCancelNotification(srcPath);

            service.mTaskQueue.remove(srcPath);
            service.mServiceCallbackHelper.callbackOnCancel(srcPath);

            // Check next task after cancel happens
            service.checkTaskQueue();
        }

        /**
         * Progress only updates the notification and listeners; the queue and wake lock are
         * untouched.
         */
        public synchronized void onProgress(String srcPath, int percentage) {
            Log.d(TAG, "onProgress, task :" + srcPath);
            service.mNotifiCationHandler.sendProgressNotification(
                    getNotificationId(srcPath), percentage);
            service.mServiceCallbackHelper.callbackOnProgress(srcPath,
                    percentage);
        }

        /**
         * Finalizes a finished conversion: moves the temporary output into place, registers it
         * with the media store, then either reports success with a new notification or deletes the
         * outputs and reports an error, and finally starts the next queued task.
         */
        public synchronized void onComplete(String srcPath, Bundle resultBundle) {
            String uriPath = null, dstPath = null, tmpPath = null;
            Uri dstUri = null;
            Log.d(TAG, "onComplete, remove task :" + srcPath);

            Result result = new Result(this);
            sendCancelNotification(srcPath);

            // The do-while(false) lets each failing step break out to the shared result handling
            // below.
            Bundle task = service.mTaskQueue.remove(srcPath);
            do {
                if (task == null) {
                    result.put(ErrorCode.UNKNOWN_ERROR,
                            "Can't find task bundle in task queue");
                    break;
                }

                uriPath = task.getString("KEY_FILE_URI_PATH");
                dstPath = task.getString("KEY_OUTPUT_FILE_PATH");
                tmpPath = task.getString("KEY_OUTPUT_TEMP_FILE_PATH");

                Log.d(TAG, "uriPath: " + uriPath + "  dstPath: " + dstPath
                        + "  tmpPath: " + tmpPath);

                if (TextUtils.isEmpty(tmpPath)) {
                    result.put(ErrorCode.UNKNOWN_ERROR, "No output file path");
                    break;
                }

                // A failed timestamp copy is only logged and does not fail the task.
                if (!FileUtils.copyLastModifiedTime(srcPath, tmpPath)) {
                    Log.e(TAG, "Modify last modified date fail");
                }

                // Moves the temporary output to the final path; on failure both files are deleted
                // below and listeners get IO_EXCEPTION.
                if (!FileUtils.renameFile(tmpPath, dstPath)) {
                    result.put(ErrorCode.IO_EXCEPTION, "rename file fail");
                    break;
                }

                // A null Uri from the media scan is treated as a failure even though the file is
                // already renamed, so the renamed file is deleted too.
                dstUri = MediaStoreHelper.scanFile(service, dstPath);
                if (dstUri == null) {
                    result.put(ErrorCode.IO_EXCEPTION,
                            "MediaManager.scanFile() fail");
                    break;
                }

                // Any failure copying source details to the new entry, including an exception, is
                // logged only and leaves the task successful.
                try {
                    if (!MediaStoreHelper.cloneSources(service,
                            Uri.parse(uriPath), dstUri)) {
                        Log.e(TAG, "MediaManager.cloneSources() fail");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // The converted Uri is used when available; otherwise the scanned Uri is kept.
                Uri newUri = CommonUtils.convertURI_MMPtoMP(dstUri);
                if (newUri != null) {
                    dstUri = newUri;
                }

            } while (false);

            Log.d(TAG, String.format("Result Code: %s  Result Msg: %s",
                    result.code, result.msg));

            if (result.hasError()) {
                FileUtils.deleteFile(tmpPath);
                FileUtils.deleteFile(dstPath);

                service.mServiceCallbackHelper.callbackOnError(srcPath,
                        result.code, result.msg);
            } else {
                // The removed task bundle is reused as the completion payload with a fresh id, so
                // the completion notification does not replace one shown under the old id.
                task.putString("KEY_OUTPUT_URI_PATH", dstUri.toString());
                task.putInt("KEY_NOTIFICATION_ID", sNextAvailableId++);
                task.putAll(service.prepareCompleteNotification());
                service.mNotifiCationHandler.sendCompletelNotification(task);
                service.mServiceCallbackHelper.callbackOnComplete(srcPath,
                        dstPath, dstUri);

                // Runs only on success, after listeners have been told the destination path and
                // Uri.
                ShoeBoxHelper.notifyEditing(service, srcPath, dstPath);
            }

            // Check next task after complete happens
            service.checkTaskQueue();
        }
    }

    /**
     * Each bind returns a new stub, and the connected flag blocks shutdown while any client is
     * bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "Service onBind:" + this);
        mAtLeastOneClientIsConnected = true;
        return new InnerVideoEditorService(this);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "Service onRebind:" + this);
        mAtLeastOneClientIsConnected = true;
    }

    /**
     * Returning true makes later binds arrive through onRebind, which sets the flag again;
     * clearing it lets shutdownRunnable stop the service.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Service onUnbind:" + this);
        mAtLeastOneClientIsConnected = false;
        return true;
    }

    /**
     * Removing before posting debounces the check: only the latest call's ten-second timer stays
     * pending.
     */
    protected void checkForShutdown() {
        mWorkerHandler.removeCallbacks(shutdownRunnable);
        mWorkerHandler.postDelayed(shutdownRunnable, 10000);
    }

    /**
     * The worker thread must be started before its looper is used, and the handler must exist
     * before checkForShutdown posts to it.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate:" + this);
        receiverStatusController(true);

        mWorkerThread = new HandlerThread("VideoEditorService:worker");
        mWorkerThread.start();

        mWorkerHandler = new WorkerHandler(this, mWorkerThread.getLooper());
        checkForShutdown();

        mTaskListener = new VideoConverterListenerAdapter(this,
                mWorkerThread.getLooper());
        mNotifiCationHandler = new NotificationUtils.NotificationHandler(
                getApplicationContext());
        mServiceCallbackHelper = new ServiceCallbackHelper();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Created after the handler; the queue's put and remove skip the wake lock while it is
        // still null.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);

        super.onCreate();
    }

    /**
     * Quitting the looper discards pending worker messages, including any scheduled
     * shutdownRunnable.
     */
    @Override
    public void onDestroy() {
        boolean ret = mWorkerThread.quit();
        Log.d(TAG, "onDestroy quit worker thread:" + ret);
        receiverStatusController(false);
        super.onDestroy();
    }

    /**
     * Posts LOAD_PREVIOUS only when the start intent carries KEY_SERVICE_RECONNECT set to true; a
     * null intent or a false or missing extra loads nothing.
     */
    protected void checkPreviousTask(Intent intent) {
        boolean needLoadPrevious = false;

        if (intent == null) {
            Log.d(TAG, "checkPreviousTask : null intent!");
        } else {
            if (intent.hasExtra("KEY_SERVICE_RECONNECT")) {
                if (true == intent.getBooleanExtra(
                        "KEY_SERVICE_RECONNECT", false)) {
                    Log.d(TAG, "checkPreviousTask : Service Re-connected!");
                    needLoadPrevious = true;
                } else {
                    Log.d(TAG, "checkPreviousTask : Service Connected!");
                }
            }
        }

        if (needLoadPrevious) {
            mWorkerHandler.sendMessage(TASK_TYPE.LOAD_PREVIOUS, null, null,
                    null);
        }
    }

    /**
     * Remove previous leaving modified task
     */
    final void loadPreviousTask() {
        // Saved tasks are never resumed: each has its temporary output deleted, a fail
        // notification shown, the saved queue deleted and listeners told SERVICE_BE_KILLED with
        // the task's source path.
        ArrayList<Bundle> remainTaskQueue = mTaskSavingHelper.loadQueue();
        if (remainTaskQueue != null && !remainTaskQueue.isEmpty()) {
            Log.d(TAG, "find remain taskQueue!! , size: "
                    + remainTaskQueue.size());

            for (Bundle task : remainTaskQueue) {
                String tempPath = task
                        .getString("KEY_OUTPUT_TEMP_FILE_PATH", "");
                if (tempPath != null && !tempPath.isEmpty()) {
                    FileUtils.deleteFile(tempPath);
                }
                showFailNotification(task);
                mTaskSavingHelper.deleteQueue();
                // Then report the task as failed

                mServiceCallbackHelper
                        .callbackOnError(
                                task.getString("KEY_FILE_PATH"),
                                ErrorCode.SERVICE_BE_KILLED, null);
            }
        }
    }

    /**
     * Enables the receiver only when the count goes from 0 to 1 and disables it only when it goes
     * from 1 to 0. Example: two instances created raise 0 to 1 (enable) then 1 to 2 (log);
     * destroying both lowers 2 to 1 (log) then 1 to 0 (disable).
     */
    private void receiverStatusController(boolean isEnabled) {
        Log.i(TAG, "pre sLaunchedServiceCount : " + sLaunchedServiceCount);

        if (isEnabled && sLaunchedServiceCount++ == 0) {
            CommonUtils.setComponentEnabledSetting(getApplicationContext(),
                    new ComponentName(getApplicationContext(),
                            ClearCacheActionReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        } else if (!isEnabled && --sLaunchedServiceCount == 0) {
            CommonUtils.setComponentEnabledSetting(getApplicationContext(),
                    new ComponentName(getApplicationContext(),
                            ClearCacheActionReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        } else {
            Log.i(TAG, "Not change receiver state, since sLaunchedServiceCount:" +
                    sLaunchedServiceCount + " To enable:" + isEnabled);
        }
    }

    /**
     * Handles STORAGE_ACTION requests, removing temporary files only when no task is queued.
     */
    final void removeTempFileIfNoTask() {
        Log.d(TAG, "in removeTempFileIfNoTask");
        if (mTaskQueue.isEmpty()) {
            CommonUtils.removeTempFile(getApplicationContext());
        }
    }

    /**
     * Subclass extras returned here are merged into the finished task bundle before the completion
     * notification is sent.
     */
    protected abstract Bundle prepareCompleteNotification();
    protected abstract void showFailNotification(Bundle bundle);

    /**
     * Show different unsaved notification depending on service type
     */
    protected void showFailNotificationImp(Bundle bundle, Class<?> activityClass, String prefix) {
        // Builds an error notification whose tap starts IntentDispatcher as a service with the
        // task's source Uri, path, sectors and task id, asking for a new task toward the given
        // activity class.
        String outputFilePath = bundle.getString("KEY_OUTPUT_FILE_PATH");
        // Both ids are read as strings and parsed, so a missing value yields 0, while a
        // non-numeric string throws NumberFormatException.
        int id = Integer.parseInt(bundle.getString("KEY_NOTIFICATION_ID", "0"));
        int taskId = Integer.parseInt(bundle.getString("KEY_TASK_ID", "0"));

        Bundle b = new Bundle();
        b.putString("KEY_FILE_URI_PATH", bundle.getString("KEY_FILE_URI_PATH"));
        b.putString("KEY_FILE_PATH", bundle.getString("KEY_FILE_PATH"));
        b.putSerializable("KEY_SECTORS",
                bundle.getSerializable("KEY_SECTORS"));
        b.putInt("KEY_TASK_ID", taskId);
        b.putBoolean("KEY_FORCE_NEW_TASK", true);

        Intent videoPreviewIntent = new Intent(this, IntentDispatcher.class);
        videoPreviewIntent.putExtras(b);
        videoPreviewIntent.putExtra("KEY_TARGET_ACTIVITY_CLASS", activityClass);
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT replaces the
        // extras of an existing pending intent with the same code.
        PendingIntent p = PendingIntent.getService(this,
                id, videoPreviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder b1 = new Notification.Builder(this);
        b1.setContentIntent(p);
        b1.setContentTitle(prefix);
        b1.setContentText(FileUtils.getFileName(outputFilePath));
        b1.setSmallIcon(R.drawable.stat_notify_error);
        b1.setAutoCancel(true);
        b1.setWhen(0);

        NotificationManager notiMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same id replaces any notification already shown with that id.
        notiMgr.notify(id, b1.build());
    }
}
