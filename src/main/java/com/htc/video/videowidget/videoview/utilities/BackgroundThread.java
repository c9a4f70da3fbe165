/*
 * Runs posted Runnables one at a time, in order, on a single worker thread that is started on
 * demand. postToBackground adds a task and starts a worker when none is alive. run drains the
 * queue; when it finds the queue empty it clears the static instance and exits, so the next post
 * starts a fresh thread. The taskQueue lock guards both the queue and the instance field.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.os.Looper;

import java.util.LinkedList;

public class BackgroundThread extends Thread {
    private static BackgroundThread instance;
    private static final LinkedList<Runnable> taskQueue;

    static {
        taskQueue = new LinkedList<>();
        instance = null;
    }

    private BackgroundThread() {
        super("ThreadHelper");
    }

    private BackgroundThread(String name) {
        super("ThreadHelper:" + name);
    }

    public static void post(Runnable runnable) {
        postToBackground(runnable, "default");
    }

    public static void postToBackground(Runnable runnable, String name) {
        synchronized (taskQueue) {
            taskQueue.add(runnable);
            if (instance == null) {
                DebugLog.logDebug("ThreadHelper", "postToBackGround " + name);
                // Only the post that finds no live worker names the thread, so a name passed while
                // a worker runs is dropped.
                instance = new BackgroundThread(name);
                instance.start();
            }
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void run() {
        while (true) {
            Runnable runnable = null;
            synchronized (taskQueue) {
                try {
                    runnable = taskQueue.removeFirst();
                } catch (Exception ex) {
                    DebugLog.logWarningWithStack("ThreadHelper", ex);
                }
            }
            // The task runs outside the lock, so a task can post more tasks without blocking on
            // the queue.
            if (runnable != null) {
                runnable.run();
            }
            synchronized (taskQueue) {
                // The empty check and the clearing of instance share the lock with
                // postToBackground, so a task added at this moment is either picked up here or
                // starts a new worker.
                if (taskQueue.size() == 0) {
                    instance = null;
                    return;
                }
            }
        }
    }
}
