/*
 * Converts a slow-motion MP4 into a normal-playback video by decoding the source and re-encoding
 * it as AVC video plus AAC audio. convertInTask runs the setup in a fixed order: disk-space check,
 * reading the slow-motion scale and sector window through the mp4 parser, copying the hidden audio
 * track to a temp file, then building the encoder and one or two decoders. Decoder callbacks then
 * do the work on their own threads: the video listener drops frames and rescales timestamps
 * outside and inside the slow-motion window, and the audio listener repeats or shifts audio
 * buffers to match. The two listeners share the timing fields and throttle each other through
 * pause and resume, while convertInTask polls until the encoder reports that all tracks have
 * stopped.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.SystemClock;

import com.googlecode.mp4parser.HtcMp4Support;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.VideoSector;
import com.htc.trimslow.engine.MediaCodecUtil;
import com.htc.trimslow.engine.MediaDecoder;
import com.htc.trimslow.engine.MediaEncoder;
import com.htc.trimslow.service.ErrorCode;
import com.htc.trimslow.utils.BaseVideoConverter;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.Mp4VideoUtil;
import com.htc.trimslow.utils.VideoSectors;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MediaTransCoder extends BaseVideoConverter {
    static final String TAG = MediaTransCoder.class.getSimpleName();
    /**
     * Trim and slow-motion sectors taken from the bundle in beforeConvert; checkDiskSize and
     * extractEditingInfo dereference it, so beforeConvert must run before convertInTask.
     */
    private volatile VideoSectors mSectors = null;
    VideoInfoRetriever mVideInfoRetriever;
    MediaDecoder mVideoDecoder = null;
    MediaDecoder mAudioDecoder = null;
    MediaEncoder mMediaEncoder = null;

    private String mAudioTempPath = "";

    // Media parameters
    private static final String VIDEO_MIME_AVC = "video/avc";
    private static final String VIDEO_MIME = "video/";
    private static final String AUDIO_MIME = "audio/";
    private static final int VIDEO_FRAME_RATE = 24;
    private static final int VIDEO_I_FRAME_INTERVAL = 2;
    /**
     * Encoder track indices returned by addTrack; -1 means the track was not added, and the audio
     * index stays -1 when the source has no hidden audio track.
     */
    int mVideoTrackIndex = -1;
    int mAudioTrackIndex = -1;
    /**
     * Set by the encoder callback thread in onAllTrackStopped and polled by convertInTask, so it
     * is volatile to make the write visible across threads.
     */
    volatile boolean mVEncodeComplete = false;

    // Used to handle the frame rate
    int mFrameCount = 0;

    /**
     * Both are integer factors, so scale / speed in the audio listener is integer division; a
     * ratio of 1 means the window plays at the same rate as the rest.
     */
    long mSlmScale = 1, mSlmSpeed = 1; // the scale and speed factor of slow motion video

    /**
     * Slow-motion window in milliseconds; listeners multiply by 1000 to compare with presentation
     * times in microseconds.
     */
    long mAudioEditingStartTime = 0, mAudioEditingEndTime = 0;
    long mPreAudioSegmentPresentationTimeUs = 0, mOriAudioSegmentPresentationTimeUs = 0;
    long mCurrentVideoSegmentPresentationTimeUs = 0;
    /**
     * -1 marks that no audio buffer inside the slow-motion window has been seen yet; the audio
     * listener sets the first value once and updates the last value on every buffer in the window.
     */
    long mFirstSLMTAudioSegmentPresentationTimeUs = -1, mLastSLMTAudioSegmentPresentationTimeUs = -1;
    public ErrorCode mError;
    private boolean mPauseEncode = false;
    /**
     * Milliseconds, set by setDelay; when positive the video listener pauses its decoder for this
     * long before each buffer.
     */
    long mDelayTime = 0;

    public MediaTransCoder(Context context, Bundle bundle) {
        super(context, bundle);
        HtcMp4Support.setAppContext(context);
    }

    // Get the video trimming and slow motion information from video source
    private ErrorCode extractEditingInfo() {
        FileChannel fc = null;
        try {
            mError = ErrorCode.FILE_FORMAT_NOT_SUPPORT;
            Log.d(TAG, " MediaTransCoder::getStartEndTimeInfo - mFilePath = " + mFilePath);
            fc = new FileInputStream(mFilePath).getChannel();
            Movie movie = MovieCreator.build(fc);
            // mHasAudio is only ever set true here, by finding the hidden slow-motion audio track;
            // VideoInfoRetriever leaves it false.
            for (Track track: movie.getTracks()) {
                if (Mp4VideoUtil.isHtcSlmAudioTrack(track)) {
                    mVideInfoRetriever.mHasAudio = true;
                    break;
                }
            }

            // Get the mSlmScale
            mSlmScale = Mp4VideoUtil.getSlowMotionScale(movie);

            double tmpScale = mSlmScale;
            // With a hidden audio track the scale is taken from track times, which can be
            // fractional, instead of the integer mSlmScale.
            if (mVideInfoRetriever.mHasAudio) {
                tmpScale = movie.getSlmScaleByTrackTime();
            }

            mSlmSpeed = Mp4VideoUtil.getSlmSectorForSpeed(mSectors.getSlmSectors(), mSlmScale); // Get
                                                                                                // the
                                                                                                // mSlmSpeed
            Log.d(TAG, " extractEditingInfo - mSlmScale = " + mSlmScale + ", mSlmSpeed = "
                    + mSlmSpeed);

            // Get the slm start time and end time
            VideoSector vs = Mp4VideoUtil.getSlmSectorForAudio(mSectors.getSlmSectors(),
                    mSlmScale, tmpScale);
            if (null != vs) {
                mAudioEditingStartTime = vs.startTime;
                mAudioEditingEndTime = vs.endTime;
            } else {
                mAudioEditingStartTime = 0;
                mAudioEditingEndTime = (long) (mVideInfoRetriever.mDuration / tmpScale);
            }
            mError = ErrorCode.NO_ERROR;
        } catch (FileNotFoundException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.SOURCE_VIDEO_BROKEN;
            mError.setErrorMsg(e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.IO_EXCEPTION;
            mError.setErrorMsg(e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "End in Exception: " + e.getMessage(), e);
        } finally {
            CommonUtils.close(fc);
        }

        return mError;
    }

    /**
     * Copies the hidden audio track from the source into mAudioTempPath; any failure, or no audio
     * track, leaves FILE_FORMAT_NOT_SUPPORT as the result.
     */
    private ErrorCode extractHiddenAudioTrack() {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        mError = ErrorCode.FILE_FORMAT_NOT_SUPPORT;
        try {
            if (mVideInfoRetriever.mHasAudio) {
                fis = new FileInputStream(mFilePath);
                fos = new FileOutputStream(mAudioTempPath);

                if (SLMTAudioTrackExtractor.ERR_CODE.ERR_OK == SLMTAudioTrackExtractor.extractHiddenAudioTrack(
                        fis.getFD(), fos.getFD())) {
                    mError = ErrorCode.NO_ERROR;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.close(fis);
            CommonUtils.close(fos);
        }
        return mError;
    }

    /**
     * Preprocess before video conversion
     * @param bundle
     * @return NO ERROR, if preprocess is ok. Otherwise, return error message code.
     */
    @Override
    protected ErrorCode beforeConvert(Bundle bundle) {
        // Sectors are read from the bundle before mBundle is cleared, so they are kept for the
        // rest of the conversion.
        mSectors = ((VideoSectors)bundle.getSerializable("KEY_SECTORS"));
        mBundle.clear();
        return super.beforeConvert(bundle);
    }

    @Override
    public void cancel() {
        // Cancels the decoders, then resets pause and delay so a later run starts without a stall
        // inherited from this one.
        if (mVideoDecoder != null) {
            mVideoDecoder.cancel();
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.cancel();
        }
        mPauseEncode = false;
        mDelayTime = 0;
        super.cancel();
    }

    /****
     * @return error code
     */
    ErrorCode checkDiskSize() {
        boolean hasSpace = true;
        long origTime = mVideInfoRetriever.mDuration;
        long slowMotionDecTime = Mp4VideoUtil.getSectorDuration(mSectors.getSlmSectors(),
                origTime);  //ms
        long trimTime = Mp4VideoUtil.getSectorDuration(mSectors.getTrimSectors(), origTime); //ms
        long adjTime = 0; //ms
        if (trimTime > 0 ) {
            adjTime = trimTime - slowMotionDecTime;
        } else { //no trim sectors
            trimTime = origTime;
            adjTime = origTime - slowMotionDecTime;
        }
        Log.d(TAG, " slowMotionDecTime:" + slowMotionDecTime + " trimTime: " + trimTime + " origTime: " + origTime +  " adjTime:" +adjTime);


        Log.d(TAG, " check origTime+adj " + (origTime+adjTime));
        hasSpace = CommonUtils.isOutputSpaceEnough(mFilePath, origTime, trimTime+adjTime);
        return hasSpace ? ErrorCode.NO_ERROR : ErrorCode.INSUFFICIENT_DISK_FREESPACE;
    }
    /**
     * Video conversion inside the task
     * @return NO ERROR, if conversion is ok. Otherwise, return error message code.
     */
    @Override
    public ErrorCode convertInTask() {
        Log.d(TAG, " MediaTransCoder::convertInTask - start");
		boolean isExtSD = CommonUtils.isInExtStorage(mFilePath);
        try {
            // Each failing step sets mError and throws a RuntimeException, which the generic catch
            // logs; the method then returns whatever mError holds.
            mError = ErrorCode.FILE_FORMAT_NOT_SUPPORT;
            mFrameCount = 0; // Reset mFrameCount
            mVideInfoRetriever = new VideoInfoRetriever(mFilePath);
            ErrorCode errCode = ErrorCode.NO_ERROR;

            // Before starting to encode, check that there is enough free space for the output
            errCode = checkDiskSize();
            if (errCode != ErrorCode.NO_ERROR) {
                mError = errCode;
                throw new RuntimeException();
            }

            // Step 1 - Get the SLM editing information
            errCode = extractEditingInfo();
            if (errCode != ErrorCode.NO_ERROR) {
                mError = errCode;
                throw new RuntimeException();
            }

            if (!mVideInfoRetriever.mHasVideo) {
                mError = ErrorCode.FILE_FORMAT_NOT_SUPPORT;
                throw new RuntimeException();
            }

            // Step 2, extract original hidden audio track
            if (mVideInfoRetriever.mHasAudio) {
                // The temp path must be set before extractHiddenAudioTrack, which writes to it,
                // and the audio decoder later reads from the same path.
                mAudioTempPath = CommonUtils.genTempAudioFilePath(mAppContext, mFilePath);
                Log.d(TAG, " MediaTransCoder::convertInTask - mAudioTempPath: " + mAudioTempPath);
                errCode = extractHiddenAudioTrack();
                if (errCode != ErrorCode.NO_ERROR) {
                    mError = errCode;
                    throw new RuntimeException();
                }
            }

            // Step 3 - Report progress
            onProgress(2);

            // Step 4 - initialize the media encoder and audio/video track
            mMediaEncoder = new MediaEncoder(mDstPath, mVideInfoRetriever.mRotation, mVideInfoRetriever.mHasAudio ? 2: 1);
            MediaFormat vFormat = MediaFormat.createVideoFormat(VIDEO_MIME_AVC,
                    mVideInfoRetriever.mWidth, mVideInfoRetriever.mHeight);
            vFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            vFormat.setInteger(MediaFormat.KEY_BIT_RATE, mVideInfoRetriever.mBitrate);
            vFormat.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
            vFormat.setInteger(MediaFormat.KEY_WIDTH, mVideInfoRetriever.mWidth);
            vFormat.setInteger(MediaFormat.KEY_HEIGHT, mVideInfoRetriever.mHeight);
            vFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_I_FRAME_INTERVAL);
            // mHasVideo is always true here, because the check above throws otherwise.
            mVideoTrackIndex = mVideInfoRetriever.mHasVideo ? mMediaEncoder.addTrack(vFormat) : -1;

            MediaFormat aFormat = new MediaFormat();
            aFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            aFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // The audio output format is fixed at 48 kHz stereo AAC-LC regardless of the source
            // audio format.
            aFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000);
            aFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            aFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128 * 1000); // 128Kbps
            mAudioTrackIndex = mVideInfoRetriever.mHasAudio ? mMediaEncoder.addTrack(aFormat) : -1;
            mVEncodeComplete = false;

            if (isCancelled()) {
                throw new RuntimeException();
            }
            // Step 5 - initialize the video decoder
            MediaEncoderEncodeCompleteListener onEncoderEncoded =
                    new MediaEncoderEncodeCompleteListener();
            mMediaEncoder.setOnEncodedListener(onEncoderEncoded);

            mVideoDecoder = new MediaDecoder(mFilePath, VIDEO_MIME);
            VideoDecoderBufferDecodedListener onVideoDecoded =
                    new VideoDecoderBufferDecodedListener();
            mVideoDecoder.setOnDecodedListener(onVideoDecoded);

            // Step 6 - initialize the audio decoder
            if (mVideInfoRetriever.mHasAudio) {
                // Audio timing state is reset per run; the -1 sentinels let the audio listener
                // detect its first buffer inside the slow-motion window.
                mPreAudioSegmentPresentationTimeUs = 0;
                mFirstSLMTAudioSegmentPresentationTimeUs = -1;
                mLastSLMTAudioSegmentPresentationTimeUs = -1;
                mAudioDecoder = new MediaDecoder(mAudioTempPath, AUDIO_MIME);
                AudioDecoderBufferDecodedListener onAudioDecoded =
                        new AudioDecoderBufferDecodedListener();
                mAudioDecoder.setOnDecodedListener(onAudioDecoded);
            }

            // One colour format, chosen from both encoder and decoder capabilities, is passed to
            // both start calls so decoded frames can be copied straight into encoder input
            // buffers.
            final int colorFormat = MediaCodecUtil.getColorFormat(
                    mMediaEncoder.getCodecInfo(mVideoTrackIndex), mVideoDecoder.getCodecInfo(),
                    VIDEO_MIME_AVC);

            // Step 7 - Kick off the encoder
            onProgress(3);
            mMediaEncoder.start(colorFormat);

            // Step 8 - Kick off decoders
            if (mVideInfoRetriever.mHasAudio) {
                mAudioDecoder.start(0);
                Log.d(TAG, " MediaTransCoder::convertInTask - audio decoder is started");
            }
            if (mVideInfoRetriever.mHasVideo) {
                mVideoDecoder.start(colorFormat);
                Log.d(TAG, " MediaTransCoder::convertInTask - video decoder is started");
            }

            // Step 9 - loop
            Log.d(TAG,
                    " MediaTransCoder::convertInTask - waitting for audio and video encoding complete");
            // Polls every 200 ms; only the encoder's onAllTrackStopped callback ends the loop.
            while (!mVEncodeComplete) {
                SystemClock.sleep(200);
       
            }

            if (isCancelled()) {
                throw new RuntimeException();
            }

            Log.d(TAG, " MediaTransCoder::convertInTask - loop end");
            onProgress(100);
            mError = ErrorCode.NO_ERROR; // all OK
        } catch (FileNotFoundException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.SOURCE_VIDEO_BROKEN;
            mError.setErrorMsg(e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, e.getMessage(), e);
            mError = ErrorCode.IO_EXCEPTION;
            mError.setErrorMsg(e.getMessage());
            // Log the storage status when an IOException occurs
            Log.i(TAG, "check storage status in IOException:" + checkStorage(isExtSD, mFilePath));
        } catch (Exception e) {
            Log.w(TAG, "End in Exception: " + e.getMessage(), e);
        }

        return mError;
    }

    /**
     * Only onAllTrackStopped changes state; it ends the wait loop in convertInTask.
     */
    class MediaEncoderEncodeCompleteListener implements MediaEncoder.OnEncodedListener {

        @Override
        public void onBufferEncoded(int trackIndex, long presentationTimeUs) {
            Log.d(TAG, " Media Encoder onBufferEncoded:" + trackIndex);
        }

        @Override
        public void onEndOfStream(int trackIndex) {
            Log.d(TAG, " Media Encoder onEndOfStream:" + trackIndex);
        }

        @Override
        public void onAllTrackStopped() {
            Log.d(TAG, " Media Encoder onAllTrackStopped");
            mVEncodeComplete = true;
        }
    }

    /**
     * Runs on the video decoder's thread for each decoded frame: drops frames, maps source time to
     * output time, copies into an encoder input buffer and encodes.
     */
    class VideoDecoderBufferDecodedListener implements MediaDecoder.OnDecodedListener {

        @Override
        public void onBufferDecoded(ByteBuffer out, MediaCodec.BufferInfo bufferInfo) {
            if (isCancelled()) {
                return;
            }

            if (mDelayTime > 0) {
                mVideoDecoder.pause(mDelayTime);
            }


            // The window is stored in output milliseconds, so it is multiplied by the scale and by
            // 1000 to get source microseconds. Example: window 1000 to 2000 ms with scale 4 gives
            // 4,000,000 to 8,000,000 us.
            long startTime = mAudioEditingStartTime * mSlmScale * 1000;
            long endTime = mAudioEditingEndTime * mSlmScale * 1000;
            mFrameCount++;
            Log.d(TAG,
                    " Video Decoder onBufferRenderred - frame = " + mFrameCount
                            + ", " + bufferInfo.presentationTimeUs / 1000 + "/" + mVideInfoRetriever.mDuration);

            // Frame dropping is skipped for the end-of-stream buffer
            if (0 == (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                // Outside the window only every mSlmScale-th frame is kept; inside it every
                // mSlmSpeed-th frame. With scale 4 and speed 1, one frame in four is kept outside
                // and every frame inside.
                if ((mFrameCount % mSlmScale != 0) // out of scale frame
                        && (bufferInfo.presentationTimeUs < startTime || bufferInfo.presentationTimeUs > endTime)) {
                    Log.d(TAG, " Video Decoder onBufferRenderred - Drop frame: " + mFrameCount);
                    return;
                }

                if ((mFrameCount % mSlmSpeed != 0) // out of speed frame
                        && (bufferInfo.presentationTimeUs >= startTime && bufferInfo.presentationTimeUs <= endTime)) {
                    Log.d(TAG, " Video Decoder onBufferRenderred - Drop frame: " + mFrameCount);
                    return;
                }
            }

            ByteBuffer[] encoderInputBuffers = mMediaEncoder.getInputBuffers(mVideoTrackIndex);
            int inputBufferIndex = mMediaEncoder.getAvailableBufferIndex(mVideoTrackIndex);
            // When the encoder has no free input buffer, this frame is not encoded and the method
            // returns without retrying.
            if (null != encoderInputBuffers && inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];

                // Fix presentation time
                if (bufferInfo.presentationTimeUs < startTime) {
                    bufferInfo.presentationTimeUs /= mSlmScale;
                } else if (bufferInfo.presentationTimeUs >= startTime
                        && bufferInfo.presentationTimeUs <= endTime) {
                    bufferInfo.presentationTimeUs = (startTime / mSlmScale)
                            + ((bufferInfo.presentationTimeUs - startTime) / mSlmSpeed);
                } else {
                    bufferInfo.presentationTimeUs = (startTime / mSlmScale)
                            + ((endTime - startTime) / mSlmSpeed)
                            + ((bufferInfo.presentationTimeUs - endTime) / mSlmScale);
                }
                // Output time in microseconds divided by 10 and by the output duration in
                // milliseconds gives a percent. Example: 5,000,000 us over a 10000 ms output gives
                // 50, reported as 50 * 97 / 100 + 3 = 51, mapping 0 to 100 onto 3 to 100.
                int perTime = (int) (bufferInfo.presentationTimeUs
                        / 10
                        / (mVideInfoRetriever.mDuration
                                / mSlmScale + (mAudioEditingEndTime - mAudioEditingStartTime)
                                * (mSlmScale / mSlmSpeed - 1)));
                onProgress(perTime * 97 / 100 + 3);
                // Encode the same video chunk
                Log.d(TAG, " Video Decoder onBufferRenderred - DeCoder Output Buffer = "
                        + out.capacity() + ", EnCoder Input Buffer = " + inputBuffer.capacity());
                Log.d(TAG, " Video Decoder onBufferRenderred - Original info.presentationTimeUs = "
                        + bufferInfo.presentationTimeUs);
                // When the decoder buffer is larger than the encoder buffer, the size is cut so
                // the put below cannot overflow the input buffer.
                if (out.capacity() > inputBuffer.capacity()) {
                    bufferInfo.size = inputBuffer.capacity() - bufferInfo.offset;
                }
                // Limits the source to the valid bytes so put copies exactly bufferInfo.size
                // bytes.
                out.position(bufferInfo.offset);
                out.limit(bufferInfo.offset + bufferInfo.size);

                inputBuffer.clear();
                inputBuffer.position(0);
                inputBuffer.put(out);

                try {
                    mMediaEncoder.encodeSampleData(mVideoTrackIndex, inputBufferIndex, bufferInfo);
                    // Records the output time of the last encoded frame; the audio listener pauses
                    // once its output time reaches this value.
                    mCurrentVideoSegmentPresentationTimeUs = bufferInfo.presentationTimeUs;
                    if (mVideInfoRetriever.mHasAudio) {
                        // Each encoded frame resumes the audio decoder, which the audio listener
                        // pauses while it is ahead of the video.
                        mAudioDecoder.resume(); // Audio decoder is paused by video decoder
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onEndOfStream() {
            Log.i(TAG, " Video Decoder onEndOfStream");
            if (mVideInfoRetriever.mHasAudio) {
                // Resumes audio once more so it can finish after the last video frame, when no
                // further frame would resume it.
                mAudioDecoder.resume(); // Audio decoder is paused by video decoder
            }
        }

        @Override
        public void onTrackStopped() {
            // Releases the video decoder and its encoder track; the encoder calls
            // onAllTrackStopped once all its tracks are stopped.
            mVideoDecoder.release();
            mMediaEncoder.release(mVideoTrackIndex);
        }

    }

    /**
     * Runs on the audio decoder's thread; audio time is in the source's real time, so the window
     * is compared in milliseconds times 1000 without applying the scale.
     */
    class AudioDecoderBufferDecodedListener implements MediaDecoder.OnDecodedListener {

        @Override
        public void onBufferDecoded(ByteBuffer out, MediaCodec.BufferInfo bufferInfo) {
            if (isCancelled()) {
                return;
            }

            mOriAudioSegmentPresentationTimeUs = bufferInfo.presentationTimeUs;
            // With a ratio of 1 the sentinels become 0, so buffers after the window keep their
            // time: 0 + (0 - 0) * ratio + (t - 0) = t.
            if (1 == mSlmScale / mSlmSpeed) {
                mFirstSLMTAudioSegmentPresentationTimeUs = 0;
                mLastSLMTAudioSegmentPresentationTimeUs = 0;
            }

            // Inside the window each decoded buffer is encoded ratio times. Example with ratio 4,
            // first 1,000,000, previous 1,020,000, current 1,040,000: base is 1,000,000 + 20,000 *
            // 4 = 1,080,000, and the copies get 1,100,000, 1,120,000, 1,140,000 and 1,160,000.
            if (1 != mSlmScale / mSlmSpeed
                    && bufferInfo.presentationTimeUs >= mAudioEditingStartTime * 1000
                    && bufferInfo.presentationTimeUs <= mAudioEditingEndTime * 1000) {

                if (-1 == mFirstSLMTAudioSegmentPresentationTimeUs) {
                    // The window starts at the previous buffer's time, so the first buffer inside
                    // it still gets its own stretched span.
                    mFirstSLMTAudioSegmentPresentationTimeUs = mPreAudioSegmentPresentationTimeUs;
                }
                mLastSLMTAudioSegmentPresentationTimeUs = mOriAudioSegmentPresentationTimeUs;

                for (int scaleIndex = 0; scaleIndex < mSlmScale / mSlmSpeed; scaleIndex++) {

                    if (isCancelled()) {
                        return;
                    }

                    // A separate buffer of bufferInfo.size bytes is allocated for each repetition
                    // and passed to the encoder in place of out.
                    ByteBuffer outCopy = ByteBuffer.allocate(bufferInfo.size);
                    outCopy.position(0);
                    outCopy.limit(bufferInfo.size);
                    out = outCopy;

                    ByteBuffer[] encoderInputBuffers = mMediaEncoder.getInputBuffers(mAudioTrackIndex);
                    int inputBufferIndex = mMediaEncoder.getAvailableBufferIndex(mAudioTrackIndex);
                    if (null != encoderInputBuffers && inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];
                        inputBuffer.clear();
                        inputBuffer.position(0);
                        inputBuffer.put(out);

                        bufferInfo.presentationTimeUs = (mFirstSLMTAudioSegmentPresentationTimeUs + (long) ((mPreAudioSegmentPresentationTimeUs - mFirstSLMTAudioSegmentPresentationTimeUs)
                                * mSlmScale / mSlmSpeed))
                                + (long) ((1 + scaleIndex) * (mOriAudioSegmentPresentationTimeUs - mPreAudioSegmentPresentationTimeUs));
                        try {
                            mMediaEncoder.encodeSampleData(mAudioTrackIndex, inputBufferIndex,
                                    bufferInfo);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                // After the window the stretched length is added. Example with ratio 4, first
                // 1,000,000 and last 2,000,000: source time 2,500,000 maps to 1,000,000 +
                // 4,000,000 + 500,000 = 5,500,000.
                if (bufferInfo.presentationTimeUs > mAudioEditingEndTime * 1000) {
                    bufferInfo.presentationTimeUs = (mFirstSLMTAudioSegmentPresentationTimeUs + (long) ((mLastSLMTAudioSegmentPresentationTimeUs - mFirstSLMTAudioSegmentPresentationTimeUs)
                            * mSlmScale / mSlmSpeed))
                            + (long) (bufferInfo.presentationTimeUs - mLastSLMTAudioSegmentPresentationTimeUs);
                }
                // Bounds out to the valid bytes so put copies exactly bufferInfo.size bytes.
                out.position(bufferInfo.offset);
                out.limit(bufferInfo.offset + bufferInfo.size);

                ByteBuffer[] encoderInputBuffers = mMediaEncoder.getInputBuffers(mAudioTrackIndex);
                int inputBufferIndex = mMediaEncoder.getAvailableBufferIndex(mAudioTrackIndex);
                if (null != encoderInputBuffers && inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.position(0);
                    inputBuffer.put(out);
                    try {
                        mMediaEncoder.encodeSampleData(mAudioTrackIndex, inputBufferIndex,
                                bufferInfo);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Stores this buffer's source time, not the rewritten one, as the previous time for
            // the next buffer's span.
            mPreAudioSegmentPresentationTimeUs = mOriAudioSegmentPresentationTimeUs;
            Log.d(TAG, " Audio Decoder onBufferRenderred - audio size:" + bufferInfo.size
                    + ", presentation time:" + bufferInfo.presentationTimeUs);
            // Throttles audio to video: once audio output time reaches the last encoded video time
            // while the video thread runs, audio waits until the next video frame resumes it.
            if (bufferInfo.presentationTimeUs >= mCurrentVideoSegmentPresentationTimeUs
                    && mVideoDecoder.isDecodeThreadAlive()) {
                mAudioDecoder.pause(1000);
            }
        }

        @Override
        public void onEndOfStream() {
            Log.i(TAG, " Audio Decoder onEndOfStream");
        }

        @Override
        public void onTrackStopped() {
            // Releases the audio decoder and its encoder track, counting toward the encoder's
            // onAllTrackStopped.
            mAudioDecoder.release();
            mMediaEncoder.release(mAudioTrackIndex);
        }
    }


    /**
     * Reads source metadata once per conversion; a missing key keeps the default shown, duration
     * is in milliseconds, and mHasAudio is left for extractEditingInfo to set.
     */
    class VideoInfoRetriever {

        public boolean mHasVideo = false, mHasAudio = false;
        public int mBitrate = 100000, mWidth = 1280, mHeight = 720, mDuration = 0,
        mRotation = 0;

        public VideoInfoRetriever(String path) throws IOException {
            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
            // setDataSource failures and NumberFormatException from parseInt reach convertInTask,
            // whose catches set the returned error.
            mmr.setDataSource(path);
            mHasVideo = "yes".equalsIgnoreCase(mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            String tmpString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            tmpString = tmpString == null ? "100000" : tmpString;
            mBitrate = Integer.parseInt(tmpString);
            tmpString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            tmpString = tmpString == null ? "1280" : tmpString;
            mWidth = Integer.parseInt(tmpString);

            tmpString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            tmpString = tmpString == null ? "720" : tmpString;
            mHeight = Integer.parseInt(tmpString);

            tmpString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            tmpString = tmpString == null ? "0" : tmpString;
            mDuration = Integer.parseInt(tmpString);

            tmpString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            tmpString = tmpString == null ? "0" : tmpString;
            mRotation = Integer.parseInt(tmpString);
            } finally {
                // Released in finally so the retriever is freed even when a value fails to parse.
                mmr.release();
            }
        }
    }

    /**
     * Only a resume (false) acts on the decoder; it wakes a paused video decoder so encoding
     * continues.
     */
    public void setPause(boolean pause) {
        Log.i(TAG, "set pause value: " + pause);
        mPauseEncode = pause;
        if (!mPauseEncode && mVideoDecoder != null) {
            mVideoDecoder.resume(); //kick video decoder to start encoding if user hit pause first and then resume.
        }

    }

    /**
     * Takes effect on the next decoded video frame, which pauses the video decoder for this many
     * milliseconds while the value is positive.
     */
    public void setDelay(long value) {
        Log.i(TAG, "set delay value: " + value);
        mDelayTime = value; //ms
    }
}
