/*
 * Trims an MP4 file to a time range on a background task, using mp4parser. beforeConvert() reads
 * the VideoSectors from the arguments and creates the empty output file. convertInTask() then
 * parses the source, checks free space and maps the requested times to sample ranges; it replaces
 * each track with a cropped copy, builds the new container and streams it to mDstPath while
 * reporting progress. cancel() can run on another thread and reads builder, so both fields are
 * volatile. mError is changed stage by stage so that a failure reports the stage it happened in.
 */
package com.htc.trimslow.utils.videotrimmer;

import android.content.Context;
import android.os.Bundle;

import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.HtcMp4Support;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.BaseHtcMp4Builder;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.VideoSector;
import com.htc.trimslow.service.ErrorCode;
import com.htc.trimslow.utils.BaseVideoConverter;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.FileChannelAdapter;
import com.htc.trimslow.utils.FileChannelAdapter.FcListener;
import com.htc.trimslow.utils.FileUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.Mp4VideoUtil;
import com.htc.trimslow.utils.VideoSectors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

public class Mp4ParserTrimmer extends BaseVideoConverter {
    private static final String TAG = Mp4ParserTrimmer.class.getSimpleName();
    /**
     * Set by beforeConvert() from the "KEY_SECTORS" argument and read by convertInTask().
     */
    private volatile VideoSectors mTrimSector = null;
    /**
     * Created once per instance and set to null at the end of convertInTask(), so a cancel() after
     * the run has no builder to stop.
     */
    private volatile DefaultMp4Builder builder = null;
    
    public Mp4ParserTrimmer(Context context,Bundle arguments) {
        super(context, arguments);
        builder = new BaseHtcMp4Builder();
        HtcMp4Support.setAppContext(context);
    }

    @Override
    protected ErrorCode beforeConvert(Bundle arguments) {
        // The empty output file is created before the sector check, so it exists even when this
        // returns UNKNOWN_ERROR.
        FileUtils.newEmptyFile(mDstPath);
        mTrimSector = (VideoSectors)arguments.getSerializable("KEY_SECTORS");
        if (mTrimSector == null) {
            ErrorCode.UNKNOWN_ERROR.setErrorMsg(" Cannot find video sector to trim video");
            return ErrorCode.UNKNOWN_ERROR;
        }else {
            Log.i(TAG, mTrimSector.toString());
        }
        return super.beforeConvert(arguments);
    }
    
    @Override
    public void cancel() {
        super.cancel();
        // Copied to a local because convertInTask() may set the field to null between the check
        // and the call.
        DefaultMp4Builder currentBuilder = builder;
        if(currentBuilder!=null){
            currentBuilder.cancel();
        }
    }

    @Override
    protected ErrorCode convertInTask() {
        FileChannel originalFileChannel = null;
        FileOutputStream fos = null;
        FileChannel out = null;
        FcListener fcListener = null;
        boolean mPath = CommonUtils.isInExtStorage(mFilePath);
        try {
            // Result if anything below throws before the build stage. The generic catch keeps
            // whatever mError holds, so low space and cancellation also end through a
            // RuntimeException, with their code already set.
            mError = ErrorCode.FILE_FORMAT_NOT_SUPPORT;
            FileInputStream fis = new FileInputStream(mFilePath);
            originalFileChannel = fis.getChannel();
            onProgress(1);
            Movie movie = MovieCreator.build(originalFileChannel);
            onProgress(2);
            List<Track> tracks = movie.getTracks();
            double avRatio = movie.getAVRatio();
            Log.d(TAG,"original tracks:"+tracks.size());
            //判断空间
            long movieDuration = movie.getDuration();
            // The trimmed duration is used both for the free-space check and, below, to estimate
            // the output size for progress.
            long trimedDuration = Mp4VideoUtil.getSectorDuration(mTrimSector.getTrimSectors(), movieDuration);
            if(!CommonUtils.isOutputSpaceEnough(mFilePath, movieDuration, trimedDuration)){
                mError = ErrorCode.INSUFFICIENT_DISK_FREESPACE;
                throw new RuntimeException();
            }
            onProgress(5);
            List<VideoSector> videoSectors = Mp4VideoUtil.convertTrimTimeToSyncSampleTime(tracks, mTrimSector.getTrimSectors());
            // Audio sectors for HTC slow-motion audio tracks are derived from the video sectors
            // and the movie's avRatio rather than from the requested times.
            List<VideoSector> audioSectors = Mp4VideoUtil.convertTimeToHtcSlmAudioTime(tracks, videoSectors, avRatio);
            onProgress(10);
            // Empties the movie's track list. The original tracks stay in the tracks list and are
            // added back below as cropped copies, in the same order.
            movie.setTracks(new LinkedList<Track>());
            if(isCancelled()) {
                throw new RuntimeException();
            }
            for (Track track : tracks) {
                List<VideoSector> trim = null;
                if (Mp4VideoUtil.isHtcSlmAudioTrack(track)) {
                    trim = Mp4VideoUtil.convertTimeToSample(track, audioSectors, false);
                }else {
                    trim = Mp4VideoUtil.convertTimeToSample(track, videoSectors, true);
                }
                // Only the first sector in each track's list is applied, so each output track
                // holds one continuous range.
                long startSample = trim.get(0).startSample;
                // CroppedTrack's end is exclusive, so an open end (Long.MAX_VALUE) keeps the last sample.
                long endSample = trim.get(0).endTime == Long.MAX_VALUE ? track.getSamples().size() : trim.get(0).endSample;
                CroppedTrack ct = new CroppedTrack(track, startSample, endSample);
                movie.addTrack(ct);
                
            }
            onProgress(18);
            if(isCancelled()) {
                throw new RuntimeException();
            }
            // From here on, a failure is reported as a broken source rather than an unsupported
            // format.
            mError = ErrorCode.SOURCE_VIDEO_BROKEN;
            
            // Expected output size in bytes, scaled from the source size by duration: a 100 MB
            // source of 60 s trimmed to 15 s gives 25 MB.
            long maxProgress = originalFileChannel.size() * trimedDuration / movieDuration;
            long t1 = System.currentTimeMillis();
            IsoFile isoFile = builder.build(movie);
            long t2 = System.currentTimeMillis();
            if(isCancelled()) {
                throw new RuntimeException();
            }
            fos = new FileOutputStream(mDstPath);
            out = fos.getChannel();
            fcListener = new FcListener() {
                @Override
                public void onWrite(long outFcSize) {
                    // Writing covers progress 20 to 100: with maxProgress at 25 MB, 12.5 MB
                    // written gives 0.5 * 80 + 20 = 60.
                    int progress = ((int)((double) outFcSize / maxProgress  * 80)) + 20;
                    onProgress(progress);
                }
            };
            // Wraps the output channel so that writes report the output size to fcListener.
            FileChannelAdapter newFc = new FileChannelAdapter(out,fcListener);
            onProgress(20);
            isoFile.getBox(newFc);
            onProgress(100);
            long t3 = System.currentTimeMillis();
            
            // Bytes per millisecond divided by 1000 gives MB/s. Math.max(1L, ...) avoids dividing
            // by zero when the write takes under a millisecond.
            Log.i(TAG,"Building IsoFile took : " + (t2 - t1) + "ms" +
            		    "\nWriting IsoFile took  : " + (t3 - t2) + "ms" +
            		    "\nWriting IsoFile speed : " + (new File(mDstPath).length() / Math.max(1L, t3 - t2) / 1000) + "MB/s");
            mError = ErrorCode.NO_ERROR;
        } catch (FileNotFoundException e) {
            Log.w(TAG,e.getMessage(),e);
            mError = ErrorCode.SOURCE_VIDEO_BROKEN;
            mError.setErrorMsg(e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.IO_EXCEPTION;
            mError.setErrorMsg(e.getMessage());
            // mPath holds whether the source is on external storage; it was computed before any
            // I/O and helps diagnose the storage failure.
            Log.i(TAG, "check storage status :" + checkStorage(mPath,mFilePath));
        } catch (Exception e) {
            Log.w(TAG, "End in Exception: " + e.getMessage(), e);
        } finally {
            CommonUtils.close(out);
            CommonUtils.close(fos);
            CommonUtils.close(originalFileChannel);
            builder =null;
        }
        return mError;
    }
}
