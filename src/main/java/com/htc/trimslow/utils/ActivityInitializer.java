package com.htc.trimslow.utils;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks a fixed set of named tasks and calls onDone at most once, after every one of them has
 * been achieved.
 */
public class ActivityInitializer {

    private static final String TAG = ActivityInitializer.class.getSimpleName();
    private ConcurrentHashMap<String, Boolean> mTasks;
    private Callback mCallback;
    private boolean mIsAlreadyFinished;

    /**
     * @see ActivityInitializer.Builder
     */
    ActivityInitializer(HashSet<String> pTaskNames, Callback pCallback) {
        // An empty set is accepted, but then every name passed to achieve() counts as
        // unregistered, so onDone never fires.
        if (pTaskNames == null) {
            throw new IllegalArgumentException();
        }

        mTasks = new ConcurrentHashMap<String, Boolean>();

        // Task names come from a HashSet, so a name added twice still needs only one achieve()
        // call.
        for (String item : pTaskNames) {
            mTasks.put(item, false);
        }

        this.mCallback = pCallback;
        // onStart runs inside the constructor, on the thread that calls build(), before build()
        // returns.
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    public static class Builder {
        private HashSet<String> mTaskNames = new HashSet<String>();
        private Callback mCallback;

        /**
         * Add a task you want to monitor.
         * @param pTaskName a String which identifies the task you want to monitor.
         */
        public Builder addTask(String pTaskName) {
            mTaskNames.add(pTaskName);
            return this;
        }

        /**
         * Once all tasks are done, Callback.onDone() would be triggered immediately.
         * Note : calls to achieve() after all tasks are done are ignored.
         * @param pCallback
         */
        public Builder registerCallback(Callback pCallback) {
            mCallback = pCallback;
            return this;
        }

        /**
         * Once all registered tasks are done, Callback.onDone() would be triggered immediately on the same thread.
         */
        public ActivityInitializer build() {
            return new ActivityInitializer(mTaskNames, mCallback);
        }

    }

    public static interface Callback {
        public void onStart();
        public void onDone();
    }

    /**
     * An implement of Callback which does NOT really do anything.
     */
    public static class SimpleCallback implements Callback {

        @Override
        public void onStart() {
            // Does nothing
        }
        @Override
        public void onDone() {
            // Does nothing
        }

    }

    /**
     * If the pre-register task name is achieved, this method would mark it as achieved.
     * @param pTaskName
     */
    public synchronized void achieve(String pTaskName) {
        Log.d(TAG, "achieve() - taskName: " + pTaskName);

        // Once finished, later calls return here, so onDone fires at most once.
        if (mIsAlreadyFinished) {
            Log.d(TAG, "is already finished. return immediately.");
            return;
        }

        // Unknown names are ignored rather than added, so the task set stays as it was built.
        if (!mTasks.containsKey(pTaskName)) {
            Log.d(TAG, "Unregister taskName " + pTaskName + ". Do nothing.");
            return;
        }

        // mark the task is "achieved"
        mTasks.put(pTaskName, true);

        // onDone runs on the calling thread while this object's lock is held.
        if (isDone()) {
            mIsAlreadyFinished = true;
            if (mCallback != null) {
                mCallback.onDone();
            }
        }
    }

    /**
     * Check if all pre-register tasks are done.
     * @return true if all pre-register tasks are done.
     */
    private synchronized boolean isDone() {
        if (mIsAlreadyFinished) {
            Log.d(TAG, "is already finished. isDone() return true immediately.");
            return true;
        }

        boolean isDone = true;

        // iterate all registered tasks, if there is any task is NOT done. Return false immediately.
        for (String taskName : mTasks.keySet()) {
            Boolean isAchieved = mTasks.get(taskName);
            if (isAchieved != null && !isAchieved) {
                isDone = false;
                break;
            }
        }
        Log.d(TAG, "isDone(): " + isDone);
        return isDone;
    }

    /**
     * Dump all tasks status.
     */
    public synchronized void dump() {
        Log.d(TAG, "+++ dump()");
        StringBuilder sb = new StringBuilder();
        for (String taskName : mTasks.keySet()) {
            Boolean isAchieved = mTasks.get(taskName);
            String isDone = ((isAchieved != null) ? isAchieved.toString() : null);
            sb.append(String.format("\ntaskName: %s \t\t\t isAchieved: %s\n", taskName, isDone));
        }
        Log.d(TAG, sb.toString());
        Log.d(TAG, "--- dump()");
    }

}
