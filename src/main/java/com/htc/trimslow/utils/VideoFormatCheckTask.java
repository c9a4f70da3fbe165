/*
 * Checks on a background thread whether a video file can be edited, and how. doInBackground runs a
 * chain of checks and stops at the first one that fails, giving FILE_NOT_SUPPORT,
 * FILE_SIZE_OVER_LIMIT or FILE_TOO_SHORT. Otherwise it gives TRIM_N_SLOW, TRIM_ONLY or
 * NOT_ENOUGH_SYNC_SAMPLE, decided by the slow-motion scale and the sync sample count. The measured
 * values are copied into the result at the end and stay -1 for any check that was not reached.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.FileTypeBox;
import com.googlecode.mp4parser.authoring.Movie;

import java.io.File;

public class VideoFormatCheckTask extends AsyncTask<String, Void, VideoFormatCheckResult> {

    static final String TAG = VideoFormatCheckTask.class.getSimpleName();

    /**
     * Private, so every task gets a Context through the public constructor.
     */
    private VideoFormatCheckTask() {// should not instantiate directly
    }

    private Context mContext = null;

    public VideoFormatCheckTask(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A file counts as over the limit unless it opens and is at most 4294967296 bytes, so a file
     * that cannot be opened also counts as over; exactly 4294967296 bytes passes, and one byte
     * more fails.
     */
    private boolean isFileSizeOverLimit(String filePath) {
        boolean overLimit = true;

        File file = CommonUtils.openFile(filePath);
        if (file != null) {
            long fileSize = file.length();
            Log.d(TAG, "File size: " + fileSize);

            // 2^32
            final long LARGE_THAN_2GB = 4294967296l;
            if (fileSize <= LARGE_THAN_2GB) {
                overLimit = false;
            }
        }

        return overLimit;
    }

    /**
     * input data is the source video path <br>
     */
    @Override
    protected VideoFormatCheckResult doInBackground(String... params) {

        Log.d(TAG, "+++ VideoFormatCheckTask.doInBackground()");

        long slmScale = -1L;
        long syncSampleCount = -1L;
        long movieDuration = -1L;

        VideoFormatCheckResult result = VideoFormatCheckResult.instantiate();

        // Calling with no path is treated like an unsupported file.
        if (params == null || params.length <= 0) {

            Log.w(TAG, "input mFilePath is null");
            result.setResult(VideoFormatCheckResult.Type.FILE_NOT_SUPPORT);
        } else {
            String sourceFilePath = params[0];
            Log.d(TAG, "mFilePath: " + sourceFilePath);

            File mFile = CommonUtils.openFile(sourceFilePath);
            if (mFile == null) {
                Log.w(TAG, "mFilePath is empty : " + sourceFilePath);
                result.setResult(VideoFormatCheckResult.Type.FILE_NOT_SUPPORT);
            } else {
                boolean isFileSizeOverLimit = isFileSizeOverLimit(sourceFilePath);
                if (isFileSizeOverLimit) {
                    Log.w(TAG, "File size is too large");
                    result.setResult(VideoFormatCheckResult.Type.FILE_SIZE_OVER_LIMIT);
                } else {
                    Movie movie = null;
                    // The MIME check must return true and the movie must parse; otherwise the file
                    // is unsupported.
                    boolean unknowFormat = CommonUtils.isSupportedMimeType(sourceFilePath);
                    if (unknowFormat && (movie = Mp4VideoUtil.getMovie(mContext, sourceFilePath)) != null) {
                        boolean isQuickTime = false;
                        Box box = movie.getBox(FileTypeBox.class);
                        // A file with no ftyp box is treated as QuickTime and rejected; when the
                        // box exists, only the major brand "qt  " is rejected.
                        if (box == null) {
                            Log.w(TAG, "is this mp4 file?");
                            isQuickTime = true;
                        } else {
                            final String QUICKTIME_FTYPE_MAJOR_BRAN = "qt  ";
                            String majorBrand = ((FileTypeBox) box).getMajorBrand();
                            isQuickTime = QUICKTIME_FTYPE_MAJOR_BRAN.equals(majorBrand);
                        }
                        if (isQuickTime) {
                            Log.w(TAG, "QuickTime format, not support\n " + box);
                            result.setResult(VideoFormatCheckResult.Type.FILE_NOT_SUPPORT);
                        } else {
                            movieDuration = movie.getDuration();
                            Log.i(TAG, "movieDuration:" + movieDuration);
                            // Durations below 2000, in the units getDuration returns, are too
                            // short; 1999 gives FILE_TOO_SHORT, while 2000 goes on.
                            if (movieDuration < 2000l) {
                                Log.w(TAG, "File too short");
                                result.setResult(VideoFormatCheckResult.Type.FILE_TOO_SHORT);
                            } else {
                                syncSampleCount = Mp4VideoUtil.getSyncSampleCount(movie);
                                slmScale = Mp4VideoUtil.getSlowMotionScale(movie);
                                Log.i(TAG, "syncSampleCount:" + syncSampleCount + " slmScale:"
                                        + slmScale);
                                // Slow motion is checked before sync samples: scale 4 on an
                                // allowed device gives TRIM_N_SLOW even with 0 sync samples, while
                                // scale 0 with 12 sync samples gives TRIM_ONLY and scale 0 with 0
                                // gives NOT_ENOUGH_SYNC_SAMPLE.
                                if (slmScale > 0 && CustomizationUtils.isAllowSlmDevice()) {
                                    result.setResult(VideoFormatCheckResult.Type.TRIM_N_SLOW);
                                } else {
                                    if (syncSampleCount <= 0) {
                                        result.setResult(VideoFormatCheckResult.Type.NOT_ENOUGH_SYNC_SAMPLE);
                                    } else {
                                        result.setResult(VideoFormatCheckResult.Type.TRIM_ONLY);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.w(TAG, "No input file supplied");
                        result.setResult(VideoFormatCheckResult.Type.FILE_NOT_SUPPORT);
                    }
                }
            }
        }
        // These are set on every path, so early failures report -1 for the values that were not
        // measured.
        result.setMovieDuration(movieDuration);
        result.setSlmScale(slmScale);
        result.setSyncSampleCount(syncSampleCount);
        Log.d(TAG, "--- VideoFormatCheckTask.doInBackground() - checkResult: "
                + result.getResult().name());
        return result;
    }
}
