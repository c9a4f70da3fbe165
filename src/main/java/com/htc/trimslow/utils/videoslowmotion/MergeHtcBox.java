/*
 * Merges two MP4 inputs into one output file. A Movie is parsed from the file at the bundle's
 * KEY_ORI_FILE_PATH and another from mFilePath, SlowMotionMp4Builder combines them with the former
 * passed first, and the resulting IsoFile is written to mDstPath. Progress runs 1, 5, 20 while
 * parsing, then 20 to 100 as bytes are written. mError is advanced stage by stage, and cancel
 * stops both the task and the builder.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.content.Context;
import android.os.Bundle;

import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.HtcMp4Support;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.SlowMotionMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.htc.trimslow.service.ErrorCode;
import com.htc.trimslow.utils.BaseVideoConverter;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.FileChannelAdapter;
import com.htc.trimslow.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MergeHtcBox extends BaseVideoConverter {

    private static final String TAG = MergeHtcBox.class.getSimpleName();

    private SlowMotionMp4Builder builder;

    private volatile String mOriFilePath = null;

    public MergeHtcBox(Context context, Bundle bundle) {
        super(context, bundle);
        this.builder = new SlowMotionMp4Builder();
        HtcMp4Support.setAppContext(context);
        this.mOriFilePath = mBundle.getString("KEY_ORI_FILE_PATH");
    }

    @Override
    public void cancel() {
        super.cancel();
        // Copied to a local because convertInTask nulls the field in its finally block; the local
        // keeps the null check and the call on the same reference.
        SlowMotionMp4Builder currentBuilder = builder;
        if (null != currentBuilder) {
            currentBuilder.cancel();
        }
    }

    @Override
    protected ErrorCode convertInTask() {
        boolean isInExtStorage = CommonUtils.isInExtStorage(mFilePath);
        FileChannel oriFc = null;
        FileChannel fc = null;
        FileOutputStream fos = null;
        FileChannel fco = null;
        try {
            // A non-IO exception lands in the generic catch, which leaves mError as it stands, so
            // failures while opening or parsing report FILE_FORMAT_NOT_SUPPORT.
            mError = ErrorCode.FILE_FORMAT_NOT_SUPPORT;
            oriFc = new FileInputStream(mOriFilePath).getChannel();
            fc = new FileInputStream(mFilePath).getChannel();
            onProgress(1);

            Movie slowMotionMovie = MovieCreator.build(oriFc);
            Movie mWavMovie = MovieCreator.build(fc);

            onProgress(5);
            onProgress(20);

            // From here on the same generic catch reports SOURCE_VIDEO_BROKEN, including the
            // RuntimeException thrown below on cancellation.
            mError = ErrorCode.SOURCE_VIDEO_BROKEN;
            if (isCancelled()) {
                throw new RuntimeException();
            }

            // Byte size of the second input, used as the denominator for write progress.
            final long size = fc.size();
            long t1 = System.currentTimeMillis();
            IsoFile result = builder.build(slowMotionMovie, mWavMovie);
            long t2 = System.currentTimeMillis();

            if (isCancelled()) {
                throw new RuntimeException();
            }

            fos = new FileOutputStream(mDstPath);
            fco = fos.getChannel();

            FileChannelAdapter fca = new FileChannelAdapter(fco, new FileChannelAdapter.FcListener() {
                @Override
                public void onWrite(long length) {
                    // Maps written bytes onto 20 to 100: with size 100 MB and 50 MB written,
                    // 50/100*80+20 gives 60.
                    final int percent = (int) ((double) length / size * 80.0) + 20;
                    onProgress(percent);
                }
            });
            result.getBox(fca);
            onProgress(100);
            long t3 = System.currentTimeMillis();
            // Speed is bytes per millisecond divided by 1000, so 50,000,000 bytes in 2000 ms gives
            // 25 MB/s; Math.max keeps a zero duration from dividing by zero.
            Log.i(TAG, "Building IsoFile took : " + (t2 - t1) + "ms" + "\n" + "Writing IsoFile took  : "
                    + (t3 - t2) + "ms" + "\n" + "Writing IsoFile speed : "
                    + (new File(mDstPath)).length() / Math.max(1L, t3 - t2) / 1000 + "MB/s");

            mError = ErrorCode.NO_ERROR;
        } catch (FileNotFoundException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.SOURCE_VIDEO_BROKEN;
            mError.setErrorMsg(e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.IO_EXCEPTION;
            mError.setErrorMsg(e.getMessage());
            // The storage status is only logged; mError stays IO_EXCEPTION.
            ErrorCode availableSpace = checkStorage(isInExtStorage, mFilePath);
            Log.i(TAG, "check storage status in IOException:" + availableSpace);
        } catch (Exception e) {
            // TODO the mError may be not set to ErrorCode.IO_EXCEPTION
            Log.w(TAG, "End in Exception: " + e.getMessage(), e);
        } finally {
            CommonUtils.close(fco);
            CommonUtils.close(fos);
            CommonUtils.close(fc);
            CommonUtils.close(oriFc);
            // Releases the builder, so this instance cannot convert again.
            builder = null;
        }
        return mError;
    }
}
