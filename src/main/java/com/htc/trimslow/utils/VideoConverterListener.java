/*
 * Moves converter callbacks onto the Handler's thread. A worker calls a post method, which packs
 * the output path and the event data into a Message, and handleMessage later unpacks it and calls
 * the matching abstract callback on this Handler's Looper. Every post first removes queued
 * progress messages, so at most one progress update waits at a time, and none already queued is
 * delivered after a cancel, complete or error.
 */
package com.htc.trimslow.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.trimslow.service.ErrorCode;

/**
 * The callback handler of video converter.
 */
public abstract class VideoConverterListener extends Handler {

    /**
     * Bundle keys: the file path key is set in every message, and the others only in their own
     * message type.
     */
    private static final String BUNDLE_KEY_CALLBACK_FILEPATH = "BUNDLE_KEY_CALLBACK_FILEPATH";
    private static final String BUNDLE_KEY_ERROR_MSG = "ERROR_MSG";
    private static final String BUNDLE_KEY_PROGRESS = "PROGRESS";

    private static final int MSG_ERROR = 1000;
    private static final int MSG_PROGRESS = 1001;
    private static final int MSG_COMPLETE = 1002;
    private static final int MSG_CANCEL = 1003;

    private static final String BUNDLE_KEY_ERROR_CODE = "ERROR_CODE";

    /**
     * Binds to the Looper of the constructing thread, so the callbacks run there.
     */
    public VideoConverterListener() {
        super();
    }

    public VideoConverterListener(Looper looper) {
        super(looper);
    }

    /**
     * Dispatches posted messages to the callbacks.
     */
    @Override
    public void handleMessage(Message msg) {
        // getData() gives an empty Bundle when none was set, so a message without data yields a
        // null path.
        Bundle data = msg.getData();
        String outputPath = data.getString(BUNDLE_KEY_CALLBACK_FILEPATH);
        switch (msg.what) {
        case MSG_CANCEL:
            onCanceled(outputPath);
            break;

        case MSG_COMPLETE:
            onComplete(outputPath, data);
            break;

        case MSG_ERROR:
            // The error code is null if postError was given null.
            ErrorCode errCode = (ErrorCode) data.getParcelable(BUNDLE_KEY_ERROR_CODE);
            String errMsg = data.getString(BUNDLE_KEY_ERROR_MSG);
            onError(outputPath, errCode, errMsg);
            break;

        case MSG_PROGRESS:
            int count = data.getInt(BUNDLE_KEY_PROGRESS);
            onProgress(outputPath, count);
            break;

        default:
            Log.d("this should not happen");
            break;
        }
    }

    public abstract void onCanceled(String outputPath);

    /**
     * Invoked when the action is completed.
     * 
     * @param outputPath The file path of output video.
     */
    public abstract void onComplete(String outputPath, Bundle data);

    /**
     * Invoked if an error occurred.
     * 
     * @param outputPath The output video path
     * @param errorCode The error code
     * @param errMsg The error message
     */
    public abstract void onError(String outputPath, ErrorCode errorCode, String errMsg);

    /**
     * Processing percentage.
     * 
     * @param outputPath The output video path.
     * @param percentage The percentage.
     */
    public abstract void onProgress(String outputPath, int percentage);

    public void postCancel(String outputPath) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CALLBACK_FILEPATH, outputPath);

        Message msg = Message.obtain(this, MSG_CANCEL);
        msg.setData(args);
        this.removeMessages(MSG_PROGRESS);
        this.sendMessage(msg);
    }

    /**
     * The caller's Bundle is reused and gains the path key, and a null one is replaced by a new
     * Bundle; its other entries reach onComplete unchanged.
     */
    public void postComplete(String outputPath, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }

        data.putString(BUNDLE_KEY_CALLBACK_FILEPATH, outputPath);

        Message msg = Message.obtain(this, MSG_COMPLETE);
        msg.setData(data);
        this.removeMessages(MSG_PROGRESS);
        this.sendMessage(msg);
    }

    public void postError(String outputPath, ErrorCode errCode, String errMsg) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CALLBACK_FILEPATH, outputPath);
        args.putParcelable(BUNDLE_KEY_ERROR_CODE, errCode);
        args.putString(BUNDLE_KEY_ERROR_MSG, errMsg);

        Message msg = Message.obtain(this, MSG_ERROR);
        msg.setData(args);
        this.removeMessages(MSG_PROGRESS);
        this.sendMessage(msg);
    }

    public void postProgress(String outputPath, int count) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CALLBACK_FILEPATH, outputPath);
        args.putInt(BUNDLE_KEY_PROGRESS, count);

        Message msg = Message.obtain(this, MSG_PROGRESS);
        msg.setData(args);
        // Only the newest progress value stays queued; for example, posting 10, 20 and 30 before
        // the looper runs delivers only 30.
        this.removeMessages(MSG_PROGRESS);
        this.sendMessage(msg);
    }
}
