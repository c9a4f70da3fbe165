/*
 * Encodes several tracks with one MediaCodec encoder each and writes their output into a single
 * MPEG-4 file through MediaMuxer. Callers add tracks with addTrack and call start with a color
 * format. For each track they then fill an input buffer found through getInputBuffers and
 * getAvailableBufferIndex and pass it to encodeSampleData, which queues it and drains output into
 * the muxer. The muxer starts only when the track given muxer index maxTrackCount - 1 reports its
 * output format, and tracks that report earlier wait on a shared monitor. release stops one
 * encoder, and once every added track is released the muxer is stopped and onAllTrackStopped is
 * sent.
 */
package com.htc.trimslow.engine;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.htc.trimslow.utils.DLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MediaEncoder {

    private static final String TAG = "[MediaEncoder]";

    private static final int TIMEOUT_USEC = 10000;

    private static final int WAIT_TRACK_TIMEOUT_MS = 15000;

    /**
     * Set by the constructor; it sizes every per-track array, so addTrack can be called at most
     * this many times, and it sets how many format changes must arrive before the muxer starts.
     */
    private int mMaxTrackCount = 1;

    private int mCurrentTrackCount = 0;

    private MediaCodec[] mEncoders = null;

    private MediaFormat[] mTrackFormats = null;

    /**
     * Set by release; once every added track has its flag set, the muxer is shut down.
     */
    private boolean[] mOnReleasedFlags = null;

    /**
     * Set when a track's encoder emits its end-of-stream output; encodeSampleData keeps draining
     * until it is set.
     */
    private boolean[] mOutputEosFlags = null;

    private MediaMuxer mMuxer;

    private int[] mMuxerTrackIndex = null;

    private boolean mMuxerStarted = false;

    /**
     * Monitor on which tracks that have reported their output format wait until the last track
     * starts the muxer.
     */
    private Object mWaitForAllTrackConfigure = new Object();

    private Object mLockOnReleasedFlag = new Object();

    /**
     * The orientation hint is applied here because the muxer accepts it only before it starts; an
     * IOException from creating the muxer is rethrown unchecked.
     */
    public MediaEncoder(String savedPath, int orientationDegree, int maxTrackCount) {

        mMaxTrackCount = maxTrackCount;

        mEncoders = new MediaCodec[mMaxTrackCount];

        mTrackFormats = new MediaFormat[mMaxTrackCount];

        mOnReleasedFlags = new boolean[mMaxTrackCount];

        mOutputEosFlags = new boolean[mMaxTrackCount];

        // the index of the MediaMuxer track corresponding to the mEncoders
        // index.
        mMuxerTrackIndex = new int[mMaxTrackCount];

        try {
            mMuxer = new MediaMuxer(savedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            DLog.i(TAG, "MediaMuxer create!");
            if (null != mMuxer) {
                mMuxer.setOrientationHint(orientationDegree);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public interface OnEncodedListener {
        public void onBufferEncoded(int trackIndex, long presentationTimeUs);

        public void onEndOfStream(int trackIndex);

        public void onAllTrackStopped();
    }

    private OnEncodedListener mOnEncodedListener = null;

    public void setOnEncodedListener(OnEncodedListener listener) {
        mOnEncodedListener = listener;
    }

    /**
     * Creates but does not configure the encoder; the returned index counts from 0 in call order
     * and is the track index every other method takes.
     */
    public int addTrack(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec encoder;
        try {
            encoder = MediaCodec.createEncoderByType(mime);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        DLog.i(TAG, "MediaCodec(Encoder) create!");

        mEncoders[mCurrentTrackCount] = encoder;
        mTrackFormats[mCurrentTrackCount] = format;
        mOnReleasedFlags[mCurrentTrackCount] = false;
        return mCurrentTrackCount++;
    }

    /**
     * Call after all addTrack calls and before any input is queued; every track gets the same
     * input color format.
     */
    public void start(int inputFormat) {
        for (int trackIndex = 0; trackIndex < mCurrentTrackCount; trackIndex++) {

            mTrackFormats[trackIndex].setInteger(MediaFormat.KEY_COLOR_FORMAT, inputFormat);

            mEncoders[trackIndex]
                    .configure(mTrackFormats[trackIndex], null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoders[trackIndex].start();

            DLog.i(TAG, "MediaCodec(Encoder) start!");
        }
    }

    public ByteBuffer[] getInputBuffers(int trackIndex) {
        return (null == mEncoders[trackIndex]) ? null : mEncoders[trackIndex].getInputBuffers();
    }

    /**
     * Returns -1 when the track has been released, or the codec's negative value when no input
     * buffer frees up within 10 ms.
     */
    public int getAvailableBufferIndex(int trackIndex) {
        return (null == mEncoders[trackIndex]) ? -1
                : mEncoders[trackIndex].dequeueInputBuffer(TIMEOUT_USEC);
    }

    public MediaCodecInfo getCodecInfo(int trackIndex) {
        return (null != mEncoders[trackIndex]) ? mEncoders[trackIndex].getCodecInfo() : null;
    }

    /**
     * The caller has already filled input buffer inputBufferId, and bufferInfo's offset and size
     * locate the data. Each call queues one input and drains one output buffer, or on end of
     * stream drains until the encoder's end-of-stream output.
     */
    public void encodeSampleData(int trackIndex, int inputBufferId, BufferInfo bufferInfo) throws InterruptedException {
        MediaCodec encoder = mEncoders[trackIndex];
        if (encoder != null) {
            boolean eos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0;
            // On the end-of-stream call the caller may pass no buffer; output is drained between
            // attempts so the encoder can free an input buffer to carry the flag.
            while (eos && inputBufferId < 0) {
                // get an input buffer to submit the BUFFER_FLAG_END_OF_STREAM frame
                inputBufferId = encoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufferId < 0) {
                    handleOutputBuffer(trackIndex, encoder);
                }
            }
            encoder.queueInputBuffer(inputBufferId, bufferInfo.offset, bufferInfo.size,
                    bufferInfo.presentationTimeUs, bufferInfo.flags);

            // Drains at most one output per call, and that may be only a status code, so output
            // can lag input by several calls.
            handleOutputBuffer(trackIndex, encoder);
            // After end of stream, draining continues until the encoder's own end-of-stream buffer
            // sets the flag, so every encoded sample reaches the muxer before the listener is
            // told.
            while (eos && !mOutputEosFlags[trackIndex]) {
                handleOutputBuffer(trackIndex, encoder);
            }

            // This reports the end of stream after the encoder's end-of-stream output was drained.
            if (eos) {
                DLog.d(TAG, "onEndOfStream for track " + trackIndex);
                if (mOnEncodedListener != null) {
                    mOnEncodedListener.onEndOfStream(trackIndex);
                }
            }
        }
    }

    private void handleOutputBuffer(int trackIndex, MediaCodec encoder) {
        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();

        BufferInfo outputBufferInfo = new BufferInfo();
        int outputBufferIndex = encoder.dequeueOutputBuffer(outputBufferInfo, TIMEOUT_USEC);
        switch (outputBufferIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                DLog.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                outputBuffers = encoder.getOutputBuffers();
                break;

            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                DLog.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED, New format = " + encoder.getOutputFormat());
                MediaFormat newFormat = encoder.getOutputFormat();
                // Muxer indexes are handed out in the order format changes arrive, not by encoder
                // index. With two tracks, whichever reports first gets index 0 and waits below;
                // the second gets 1, equal to maxTrackCount - 1, so it starts the muxer and wakes
                // the first.
                int muxerTrackIdx = mMuxer.addTrack(newFormat);
                mMuxerTrackIndex[trackIndex] = muxerTrackIdx;
                if (muxerTrackIdx == mMaxTrackCount - 1) {
                    mMuxer.start();
                    mMuxerStarted = true;
                    DLog.i(TAG, "MediaMuxer start!");
                }

                synchronized (mWaitForAllTrackConfigure) {
                    try {
                        // The wait is bounded: if the remaining tracks do not report within 15 s,
                        // this track goes on with the muxer unstarted and its next sample throws
                        // "muxer hasn't started".
                        if (!mMuxerStarted) {
                            mWaitForAllTrackConfigure.wait(WAIT_TRACK_TIMEOUT_MS);
                        } else {
                            mWaitForAllTrackConfigure.notifyAll();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt status that catching the exception cleared.
                        Thread.currentThread().interrupt();
                    }
                }

                break;

            case MediaCodec.INFO_TRY_AGAIN_LATER:
                DLog.w(TAG, "INFO_TRY_AGAIN_LATER, dequeueOutputBuffer time out!");
                break;

            default:
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                DLog.d(TAG, "outputBufferInfo flags = " + outputBufferInfo.flags
                        + ", offset = " + outputBufferInfo.offset + ", size = "
                        + outputBufferInfo.size + ", presentationTimeUs = "
                        + outputBufferInfo.presentationTimeUs);

                if ((outputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer
                    // when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
                    DLog.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // The size is zeroed so the config data is not written as a sample, while the
                    // buffer is still released below.
                    outputBufferInfo.size = 0;
                }

                if (outputBufferInfo.size != 0) {
                    // Samples are written only once the muxer has started; position and limit are
                    // then set to the region the codec reported as valid.
                    if (mMuxerStarted) {
                        ((Buffer) outputBuffer).position(outputBufferInfo.offset);
                        ((Buffer) outputBuffer).limit(outputBufferInfo.offset + outputBufferInfo.size);

                        int muxIndex = mMuxerTrackIndex[trackIndex];
                        mMuxer.writeSampleData(muxIndex, outputBuffer, outputBufferInfo);
                        if (mOnEncodedListener != null) {
                            mOnEncodedListener.onBufferEncoded(trackIndex,
                                    outputBufferInfo.presentationTimeUs);
                        }
                    } else {
                        throw new RuntimeException("muxer hasn't started");
                    }
                }
                if ((outputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mOutputEosFlags[trackIndex] = true;
                }
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                break;
        }
    }

    /**
     * The codec is stopped and released only once; later calls for the same track only set its
     * flag again and rerun the all-released check.
     */
    public void release(int trackIndex) {
        if (mEncoders[trackIndex] != null) {
            mEncoders[trackIndex].stop();
            mEncoders[trackIndex].release();
            mEncoders[trackIndex] = null;
            DLog.i(TAG, "Track " + trackIndex + " MediaCodec(Encoder) stop & release!");
        }

        // The lock makes setting a flag and scanning the flags one step, so when two tracks are
        // released at the same time, the one that enters second sees both flags set.
        synchronized (mLockOnReleasedFlag) {
            mOnReleasedFlags[trackIndex] = true;
            boolean allTrackReleased = true;
            for (int i = 0; i < mCurrentTrackCount; i++) {
                if (!mOnReleasedFlags[i]) {
                    allTrackReleased = false;
                    break;
                }
            }

            if (allTrackReleased) {
                if (mMuxer != null) {
                    // The muxer is stopped only if it started but is released either way, and
                    // onAllTrackStopped runs on the thread that released the last track.
                    if (mMuxerStarted) {
                        mMuxer.stop();
                    }
                    mMuxer.release();
                    mMuxer = null;
                    mMuxerStarted = false;
                    DLog.i(TAG, "MediaMuxer stop & release!");
                }

                if (mOnEncodedListener != null) {
                    mOnEncodedListener.onAllTrackStopped();
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The same unchecked rethrow as in the decoder: the checked exception passes through
        // unchanged.
        throw (T) thrown;
    }

}
