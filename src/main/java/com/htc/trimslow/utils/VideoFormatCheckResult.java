/*
 * Holds the outcome of one video format check, plus the measured duration, slow-motion scale and
 * sync sample count, each -1 until set.
 */
package com.htc.trimslow.utils;

/**
 * The video format check result.
 */
public class VideoFormatCheckResult {

    /**
     * The result of video format check.
     */
    public enum Type {
        /**
         * Initial value, kept until a check sets a result.
         */
        UNKNOWN,

        RESULT_OK,

        FILE_NOT_SUPPORT,

        FILE_SIZE_OVER_LIMIT,

        NOT_ENOUGH_SYNC_SAMPLE,

        TRIM_ONLY,

        TRIM_N_SLOW,
        FILE_TOO_SHORT
    }

    /**
     * The fields are volatile so that values written by the background check are seen by whichever
     * thread reads them; -1 means the check stopped before measuring that value.
     */
    private volatile long mSlmScale = -1;
    private volatile long mSyncSampleCount = -1;
    private volatile long mMovieDuration = -1;
    private volatile Type mResultType = Type.UNKNOWN;

    public static VideoFormatCheckResult instantiate() {
        return new VideoFormatCheckResult();
    }

    public long getMovieDuration() {
        return mMovieDuration;
    }

    public Type getResult() {
        return mResultType;
    }

    public long getSlmScale() {
        return mSlmScale;
    }

    public long getSyncSampleCount() {
        return mSyncSampleCount;
    }

    public void setMovieDuration(long movieDuration) {
        mMovieDuration = movieDuration;
    }

    public void setResult(Type resultType) {
        this.mResultType = resultType;
    }

    public void setSlmScale(long slmScale) {
        mSlmScale = slmScale;
    }

    public void setSyncSampleCount(long syncSampleCount) {
        mSyncSampleCount = syncSampleCount;
    }

}
