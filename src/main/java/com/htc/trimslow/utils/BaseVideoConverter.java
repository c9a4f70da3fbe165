/*
 * Base for a video conversion job run as an AsyncTask: subclasses implement convertInTask for the
 * background work and may override beforeConvert for setup checks. onPreExecute validates the
 * source and output paths from the copied bundle and calls beforeConvert; any failure reports an
 * error and cancels the task. doInBackground then sends the result to onCanceled, onError or
 * onComplete, which run on the worker thread, so listener callbacks arrive there. The isFinished
 * flag is set before the first terminal listener call and checked by each, so later outcomes and
 * progress are dropped.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.htc.trimslow.service.ErrorCode;

import java.io.File;

public abstract class BaseVideoConverter extends AsyncTask<Void, Void, Void>{
	public final String TAG = this.getClass().getSimpleName();

	public static final String KEY_VIDEO_SECTOR = "KEY_SECTORS";
	public static final String KEY_FILE_PATH = "KEY_FILE_PATH"; //String
	public static final String KEY_ORI_FILE_PATH = "KEY_ORI_FILE_PATH";//String
	public static final String KEY_OUTPUT_FILE_PATH = "KEY_OUTPUT_TEMP_FILE_PATH";//String
	protected volatile Context mAppContext;
	protected volatile String mFilePath = null;
	protected volatile String mDstPath = null;
	protected VideoConverterListener mListener = null;
	/**
	 * Flips to true just before the first postCancel, postError or postComplete; progress and
	 * later outcomes are not forwarded once it is set.
	 */
	private volatile boolean isFinished = false;
	public volatile ErrorCode mError = ErrorCode.UNKNOWN_ERROR;
    public Bundle mBundle = null;
	private int mProgress = 0;
    private volatile boolean isComplete = false;

	public boolean isComplete() {
        return isComplete;
    }
    public BaseVideoConverter(Context context, Bundle bundle) {
		this.mAppContext = context.getApplicationContext();
		if (bundle != null) {
            // The clone copies the mapping, so later changes to the caller's bundle do not reach
            // this task.
            mBundle = (Bundle)bundle.clone();
			mFilePath = mBundle.getString(KEY_FILE_PATH);
            mDstPath = mBundle.getString(KEY_OUTPUT_FILE_PATH);
		}
		Log.d(TAG, "srcPath: " + mFilePath + " dstPath:" + mDstPath );
    }

	/**
	 * Checks the source first, then the output, then exact string equality; for example, source
	 * and output both "/a.mp4" give CONFLICT_FILE_PATH.
	 */
	private ErrorCode checkFilePath() {
		ErrorCode code = ErrorCode.NO_ERROR;
		if (TextUtils.isEmpty(mFilePath)) {
			code = ErrorCode.FILE_NOT_FOUND;
			code.setErrorMsg(" Source filePath not found");
		} else if (TextUtils.isEmpty(mDstPath)) {
			code = ErrorCode.FILE_NOT_FOUND;
			code.setErrorMsg(" Output filePath not found");
		} else {
			if (mFilePath.equals(mDstPath)) {
				code = ErrorCode.CONFLICT_FILE_PATH;
				code.setErrorMsg(" Source and Output filePath " + mFilePath + " is equal");
			}
		}
		return code;
	}

	private void removeOutputFile(){
		try {
			File targetFile = new File(mDstPath);
			if (targetFile != null && targetFile.exists()) {
				Log.d(TAG, "remove output file: " + targetFile.getAbsolutePath());
				targetFile.delete();
			}
		}catch (Exception e){
			Log.e("removeOutputFile got problem!");
		}
	}

	/**
	 * A task canceled while it waits for its executor never reaches doInBackground; AsyncTask
	 * reports that here.
	 */
	@Override
	protected void onCancelled() {
		onCanceled();
	}

	/**
	 * Runs in onPreExecute after the path checks pass; returning anything but NO_ERROR reports
	 * that error and cancels the task.
	 */
	protected ErrorCode beforeConvert(Bundle bundle) {
		return ErrorCode.NO_ERROR;
	}

	/**
	 * A task still PENDING never reaches doInBackground, so the listener is notified here; if
	 * onCancelled later calls onCanceled again, the isFinished guard turns that call into a no-op.
	 */
	public void cancel() {
		cancel(true);
		if (getStatus() == AsyncTask.Status.PENDING){
		    onCanceled();
		}
	}

    protected ErrorCode checkStorage(boolean srcInExt, String dstFile) {
        ErrorCode storage = ErrorCode.NO_ERROR;
        // Only an existing destination has its space checked, needing more than 26214400 bytes
        // free. When dstFile does not exist, an external source only requires mounted external
        // storage, and an internal source is always reported as lacking space.
        if (CommonUtils.openFile(dstFile) != null) {
            if (!CommonUtils.checkFreeSpace(dstFile, 26214400L)) {
                storage = ErrorCode.INSUFFICIENT_DISK_FREESPACE;
            }
        } else {
            if (srcInExt) {
                // check if "formal" external storage is available
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Log.d(TAG, "storage umounted");
                    storage = ErrorCode.SDCARD_REMOVED;
                }
            } else {
                storage = ErrorCode.INSUFFICIENT_DISK_FREESPACE;
            }
        }
        // A storage fault replaces the task's error; good storage leaves mError as it was.
        if (storage != ErrorCode.NO_ERROR) {
            mError = storage;
        }
        return storage;
    }

	/* === interface part === */
	protected abstract ErrorCode convertInTask();

	@Override
	protected Void doInBackground(Void... params) {
		ErrorCode err = convertInTask();
        // This is set once convertInTask returns, whatever the result or a cancel, so it means the
        // work ended, not that it succeeded.
        isComplete= true;
		if (isCancelled()){
            onCanceled();
		}else if (err != ErrorCode.NO_ERROR){
			onError(err);
		}else{
			onComplete();
		}
		return null;
	}

	public int getProgress() {
		return mProgress;
	}

	public boolean isFinished() {
		return this.isFinished;
	}

	protected void onCanceled() {
        Log.i(TAG, "onCanceled: " + mFilePath  );
        // With no listener nothing happens here, not even deletion of the output file.
        if (mListener != null && !isFinished) {
			removeOutputFile();
			isFinished = true;
			mListener.postCancel(mFilePath);
		}
	}

	protected void onComplete() {
        Log.i(TAG, "onComplete: " + mFilePath + " ,outputPath: " + mDstPath );
		if (isCancelled()){
			Log.d(TAG, "isCanceled in onComplete");
			onCanceled();
		}else if (mListener != null && !isFinished) {
			isFinished = true;
			mListener.postComplete(mFilePath, mBundle);
		}
	}

	protected void onError(ErrorCode reason) {
		onError(reason, reason.getErrorMsg());
	}

	protected void onError(ErrorCode reason, String s) {
		Log.w(TAG, "onError: " + " ," + reason + " ,"+ s );

		if (isCancelled()){
			Log.d(TAG, "isCanceled in onError");
			onCanceled();
		} else if (mListener != null && !isFinished) {
			// CONFLICT_FILE_PATH means the output path is the source path, so deleting it would
			// delete the source.
			if (ErrorCode.CONFLICT_FILE_PATH != reason){
				removeOutputFile();
			}
			isFinished = true;
			mListener.postError(mFilePath, reason, s);
		}
	}

	@Override
	protected void onPreExecute() {
		// Every branch that does not return, including a null bundle, goes through onError and
		// then cancels; if the task was already canceled, onError turns into a cancel notification
		// instead.
		ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
		if (mBundle != null){
			errorCode = checkFilePath();
			if (errorCode == ErrorCode.NO_ERROR){
				errorCode = beforeConvert(mBundle);
				if (errorCode == ErrorCode.NO_ERROR){
					if (!isCancelled()){
						return;
					}else{
						errorCode = ErrorCode.UNKNOWN_ERROR;
						errorCode.setErrorMsg(" Task has been canceled");
					}
				}
			}
		}
		onError(errorCode);
		cancel(true);
	}

	public void onProgress(int progress) {
		// Values above 100 are clamped to 100, and only a change is forwarded; for example, 120
		// after 100 is dropped. Negative values pass through unchanged.
		int toCheck = Math.min(progress, 100);
		if (mProgress != toCheck) {
			Log.d(TAG, "onProgress: " + toCheck);
			mProgress = toCheck;
			if (isCancelled()){
				Log.d(TAG, "isCanceled in onProgress");
			}else if (!isFinished && mListener != null) {
				mListener.postProgress(mFilePath, mProgress);
			}
		}
	}

	public void removeListener() {
		Log.d(TAG, "removeConverterListener");
		mListener = null;
	}


	public void setListener(VideoConverterListener l) {
		Log.d(TAG, "setConverterListener: " + l);
		mListener = l;
	}
}
