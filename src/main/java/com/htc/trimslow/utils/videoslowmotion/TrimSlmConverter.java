/*
 * Converts a video in up to two steps, run one after another on a private thread pool. First a
 * MediaTransCoder writes either the destination or a temporary file; then, when the bundle asks
 * for it, MergeHtcBox turns that temporary file into the destination. convertInTask holds
 * mThreadLock for the whole run and waits on it after starting each step. The inner listener wakes
 * it on completion, cancel or error, storing results or the error in shared fields first. Step
 * progress is mapped onto one overall scale, and pause and delay are forwarded to a running
 * transcoder.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.content.Context;
import android.os.Bundle;

import com.htc.trimslow.service.ErrorCode;
import com.htc.trimslow.utils.BaseVideoConverter;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.FileUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.VideoConverterListener;
import com.htc.trimslow.utils.VideoSectors;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrimSlmConverter extends BaseVideoConverter {
    static final String TAG = TrimSlmConverter.class.getSimpleName();

    /**
     * The step now running, or null between steps. cancel, setPause, setDelay and the progress
     * mapping all read it.
     */
    BaseVideoConverter mCurrentConverter = null;

    private volatile String mTmpFilePath = null;
    private volatile String mTmpDstFilePath = null;
    private volatile boolean mNeedRemoveTemp = true;
    private volatile boolean mNeedTransCode = true;
    /**
     * Snapshot of mNeedTransCode taken when a run starts; it selects how step progress is scaled.
     */
    volatile boolean mInnerNeedTransCode = true;
    private volatile boolean mNeedMergeHtcBox = true;
    private boolean mPause = false;
    private long mDelay = 0;

    /**
     * Core 2 threads, up to 10, with a queue of 2. The constructor allows core timeout, so idle
     * threads end after one second.
     */
    private ThreadPoolExecutor INNER_EXECUTOR = new ThreadPoolExecutor(2, 10, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2));
    protected final Object mThreadLock = new Object();

    private VideoConverterListener mInnerListener = new VideoConverterListener() {

        @Override
        public void onCanceled(String filePath) {
            notifyThread();
        }

        @Override
        public void onComplete(String filePath, Bundle bundle) {

            if (null != mCurrentConverter) {
                Log.i(TAG, mCurrentConverter.getClass().getSimpleName() + " file: " + filePath + " trans complete: " + mCurrentConverter.isFinished());
            } else {
                Log.e(TAG, "mCurrentConverter == null");
            }

            if (bundle != null) {
            	// Results reported by a step are merged into mBundle so later steps and the caller
            	// can read them.
            	mBundle.putAll(bundle);
            }
            notifyThread();
        }

        @Override
        public void onProgress(String filePath, int progress) {
            TrimSlmConverter.this.onProgress(mInnerNeedTransCode, progress);
        }

        @Override
        public void onError(String filePath, ErrorCode errorCode, String errorMsg) {
            // The error is stored before waking the waiter so that transMedia or mergeHtcBox can
            // return it.
            mError = errorCode;
            mError.setErrorMsg(errorMsg);
            notifyThread();
        }

    };

    public TrimSlmConverter(Context context, Bundle parameters) {
        super(context, parameters);
        INNER_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private int progressing = 0;

    private ErrorCode mergeHtcBox() {

        // The merge reads the transcoder's temporary output and the source path, and writes to the
        // real destination.
        mBundle.putString("KEY_FILE_PATH", mTmpDstFilePath);
        mBundle.putString("KEY_ORI_FILE_PATH", mFilePath);
        mBundle.putString("KEY_OUTPUT_TEMP_FILE_PATH", mDstPath);

        Log.d(TAG, "start merge HTC box : " + CommonUtils.parseBundleInfo(mBundle));

        mCurrentConverter = new MergeHtcBox(mAppContext, mBundle);
        mCurrentConverter.setListener(mInnerListener);
        mCurrentConverter.executeOnExecutor(INNER_EXECUTOR);

        waitLockForResult(mCurrentConverter);

        // Clearing the field after the step ends keeps cancel, pause and delay from reaching a
        // finished converter.
        mCurrentConverter = null;
        return mError;
    }

    // Transcoding covers 0-90% of the overall progress, merging the HTC box the last 10%
    final void onProgress(boolean mNeedTransCode, int progress) {
        // Example: with transcoding on, 50 from the transcoder gives 45 overall and 50 from the
        // merge gives 95. With it off, the step value passes through unchanged.
        if (mNeedTransCode) {
            if (mCurrentConverter instanceof MediaTransCoder) {
                progressing = (int) (progress / 100.0 * 90.0);
            }
            if (mCurrentConverter instanceof MergeHtcBox) {
                progressing = (int) (progress / 100.0 * 10.0 + 90.0);
            }
        } else {
            progressing = progress;
        }
        super.onProgress(progressing);

    }

    private void removeTemp() {
        if (!mNeedRemoveTemp) {
            Log.d("NOT remove temp file");
            return;
        }
        CommonUtils.removeTempFile(mAppContext);
    }

    private ErrorCode transMedia() {
        mNeedMergeHtcBox = mBundle.getBoolean("KEY_NEED_MERGE_HTCBOX", true);
        // Without a merge step the transcoder writes straight to the destination. Otherwise it
        // writes to a temporary path that mergeHtcBox reads next.
        mTmpDstFilePath = mNeedMergeHtcBox ? CommonUtils.genTempFilePath(mAppContext, mDstPath)
                : mDstPath;

        mBundle.putString("KEY_OUTPUT_TEMP_FILE_PATH", mTmpDstFilePath);

        Log.d(TAG, "start convert slm temp file : " + CommonUtils.parseBundleInfo(mBundle));
        mCurrentConverter = new MediaTransCoder(mAppContext, mBundle);
        // Pause and delay set before the transcoder existed apply to it from the start.
        setPause(mPause);
        setDelay(mDelay);
        mCurrentConverter.setListener(mInnerListener);
        mCurrentConverter.executeOnExecutor(INNER_EXECUTOR);
        waitLockForResult(mCurrentConverter);
        mCurrentConverter = null;
        return mError;
    }

    /**
     * Must be called while holding mThreadLock, since Object.wait requires the monitor. wait
     * releases the monitor, so notifyThread and cancel can get in. The loop rechecks isFinished
     * after every wakeup; an interrupt is logged and waiting resumes. A null converter throws a
     * RuntimeException.
     */
    private void waitLockForResult(BaseVideoConverter converter) {
        if (converter != null) {
            while (!converter.isFinished()) {
                Log.i(TAG, "" + converter.getClass().getSimpleName() + " !isFinished: "
                        + !converter.isFinished());
                try {
                    mThreadLock.wait();
                } catch (InterruptedException e) {
                    Log.d(TAG, "release lock mThreadLock");
                }
            }
        } else {
            throw new RuntimeException("hay, there is no converter?");
        }

        Log.i(TAG,
                "End of " + converter.getClass().getSimpleName() + ", isCancelled():"
                        + converter.isCancelled() + " ,isFinished():" + converter.isFinished()
                        + " ,mError:" + mError);
    }

    @Override
    protected ErrorCode beforeConvert(Bundle bundle) {

        // The destination is prepared before the sectors are checked, so this runs even when the
        // method returns FILE_NOT_FOUND.
        FileUtils.newEmptyFile(mDstPath);

        VideoSectors sectors = (VideoSectors) bundle.getSerializable("KEY_SECTORS");

        if (null == sectors) {
            ErrorCode.FILE_NOT_FOUND.setErrorMsg(" VideoSectors not found");
            return ErrorCode.FILE_NOT_FOUND;
        }

        // Within this class the flag only selects the progress scaling; the transcoder step still
        // runs.
        if (!sectors.isSlowMotionSector()) {
            this.mNeedTransCode = false;
        }

        Log.i(TAG, sectors.toString());

        return super.beforeConvert(bundle);
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel!");
        // Taking mThreadLock succeeds while convertInTask is waiting, because wait releases it.
        // The cancel then reaches whichever step is current at that moment.
        synchronized (mThreadLock) {
            super.cancel();
            if (mCurrentConverter != null) {
                mCurrentConverter.cancel();
            }
        }
    }

    @Override
    protected ErrorCode convertInTask() {
        mInnerNeedTransCode = mNeedTransCode;
        // Reset so that an error from an earlier run does not carry into this one.
        mError = ErrorCode.NO_ERROR;
        synchronized (mThreadLock) {
            mError = transMedia();

            try {
                // The merge is skipped after a transcoder error or a cancel. removeTemp sits in
                // finally so it runs even if merging throws.
                if (mNeedMergeHtcBox && mError == ErrorCode.NO_ERROR && !isCancelled()) {
                    mError = mergeHtcBox();
                }
            } finally {
                removeTemp();
            }

            Log.i(TAG, "End of TrimSlmConvert, mError: " + mError);
            return mError;
        }
    }

    public boolean getTransCode() {
        return mNeedTransCode;
    }

    protected void notifyThread() {
        // notifyAll needs the monitor, hence the synchronized block. It blocks until convertInTask
        // is waiting or finished, since the conversion holds the lock otherwise.
        synchronized (mThreadLock) {
            mThreadLock.notifyAll();
        }
    }

    public void setDelay(long delay) {
        synchronized (mThreadLock) {
            // Kept for the transcoder, which takes it when it is created. During merging nothing
            // else happens.
            mDelay = delay;
            if (mCurrentConverter != null && mCurrentConverter instanceof MediaTransCoder) {
                ((MediaTransCoder) mCurrentConverter).setDelay(delay);
            }
        }
    }

    public void setPause(boolean pause) {
        synchronized (mThreadLock) {
            // Like the delay, this is stored so a transcoder created later in transMedia picks it
            // up.
            mPause = pause;
            if (mCurrentConverter != null && mCurrentConverter instanceof MediaTransCoder) {
                ((MediaTransCoder) mCurrentConverter).setPause(pause);
            }
        }
    }

    /**
     * Set if need to remove temporary file. Default to remove temp file.
     *
     * @param remove
     */
    public void setRemoveTemp(boolean remove) {
        mNeedRemoveTemp = remove;
        Log.d(TAG, "toRemoveTmpFile = " + remove);
    }

    /**
     * @param needTransCode
     *            true if the video needs to be transcoded
     */
    public void setTransCode(boolean needTransCode) {
        mNeedTransCode = needTransCode;
    }
}
