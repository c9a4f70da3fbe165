/*
 * Reads the samples of one track from a media file and decodes them with MediaCodec on a
 * background thread, handing each decoded output buffer to a listener. The constructor picks the
 * first track whose MIME starts with the given prefix and creates a decoder for it. start
 * configures that decoder with the requested color format and launches the thread that runs
 * doDecode. pause, resume and cancel steer the running loop through mLock and a thread interrupt,
 * and release frees the codec and the extractor. Listener callbacks run on the decode thread,
 * ending with onTrackStopped after the decoder has stopped.
 */
package com.htc.trimslow.engine;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.htc.trimslow.utils.DLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaDecoder {

    private static final String TAG = "[MediaDecoder]";

    /**
     * Microseconds, as dequeueInputBuffer and dequeueOutputBuffer expect, so each wait lasts at
     * most 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;

    private MediaExtractor mExtractor = null;

    private MediaCodec mDecoder = null;

    private MediaFormat mTrackFormat = null;

    private Thread mDecodeThread;

    /**
     * Guards mPause and mPauseDuration, which caller threads write and the decode thread reads; it
     * is also the monitor the paused loop waits on.
     */
    private final Object mLock = new Object();

    private boolean mPause = false;

    private long mPauseDuration = 0;

    /**
     * A failure to open the file is rethrown as the unchecked IOException, and a file with no
     * matching track fails with IllegalArgumentException; both paths release the extractor before
     * throwing.
     */
    public MediaDecoder(String videoPath, String mimePrefix) {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(videoPath);
        } catch (IOException e) {
            mExtractor.release();
            throw sneakyThrow(e);
        }
        DLog.i(TAG, "MediaExtractor create!");

        int trackCount = mExtractor.getTrackCount();

        String mime = null;
        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            MediaFormat format = mExtractor.getTrackFormat(trackIndex);
            String trackMime = format.getString(MediaFormat.KEY_MIME);
            // The first match wins: with the prefix "video/" and tracks audio, video, video, track
            // 1 is selected and the rest are ignored.
            if (trackMime.startsWith(mimePrefix)) {
                mExtractor.selectTrack(trackIndex); // Very important line for
                                                    // extractor,
                                                    // don't forget it!
                mTrackFormat = format;
                mime = trackMime;
                break;
            }
        }

        if (mime == null) {
            mExtractor.release();
            throw new IllegalArgumentException("No track matches " + mimePrefix);
        }

        try {
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        DLog.i(TAG, "MediaCodec(Decoder) create!");
    }

    public interface OnDecodedListener {
        public void onBufferDecoded(ByteBuffer byteBuffer, BufferInfo bufferInfo);

        public void onEndOfStream();

        public void onTrackStopped();
    }

    private OnDecodedListener mOnDecodedListener = null;

    public void setOnDecodedListener(OnDecodedListener listener) {
        mOnDecodedListener = listener;
    }

    /**
     * Must follow the constructor and be called once; the color format is written into the track
     * format first because configure takes its settings from that format.
     */
    public void start(int outputFormat) {
        mTrackFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, outputFormat);

        mDecoder.configure(mTrackFormat, null, null, 0);

        mDecodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doDecode();
            }
        });
        mDecodeThread.start();
    }

    public void release() {
        mDecoder.release();
        mDecoder = null;
        DLog.i(TAG, "MediaCodec(Decoder) release!");

        mExtractor.release();
        mExtractor = null;
        DLog.i(TAG, "MediaExtractor release!");
    }

    public MediaCodecInfo getCodecInfo() {
        return (null != mDecoder) ? mDecoder.getCodecInfo() : null;
    }

    /**
     * resume clears the pause flag first so the loop does not block in wait again, and the
     * interrupt ends the loop at its next Thread.interrupted() check.
     */
    public void cancel() {
        if (isDecodeThreadAlive()) {
            resume();
            mDecodeThread.interrupt();
        }
    }

    /**
     * Pause the decode thread until someone call resume method.
     */
    public void pause() {
        pause(0);
    }

    /**
     * Pause the decode thread with a timeout duration.
     * 
     * @param millis The wait time of pause state. If this value is zero, the
     *            thread will wait until resume
     */
    public void pause(long millis) {
        // Only sets the flags; the loop checks them once per pass, so the thread pauses at the top
        // of its next pass, after finishing any buffer work in progress.
        if (isDecodeThreadAlive()) {
            synchronized (mLock) {
                mPauseDuration = millis;
                mPause = true;
            }
        }
    }

    public void resume() {
        if (isDecodeThreadAlive()) {
            synchronized (mLock) {
                if (mPause) {
                    mPause = false;
                    mLock.notifyAll();
                }
            }
        }
    }

    public boolean isDecodeThreadAlive() {
        return (mDecodeThread != null && mDecodeThread.isAlive());
    }

    final void doDecode() {
        mDecoder.start();
        DLog.i(TAG, "MediaCodec(Decoder) start!");

        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();

        boolean isEOS = false;
        // Largest presentation time queued so far; it stays -1 until the first sample, so it
        // matches no output before then.
        long lastSampleTime = -1;
        while (!Thread.interrupted()) {

            synchronized (mLock) {
                if (mPause) {
                    try {
                        // Zero waits until resume notifies; a positive value also ends the pause
                        // on its own after that many milliseconds. The finally block clears both
                        // fields, so each pause call covers a single wait.
                        if (0 == mPauseDuration) {
                            mLock.wait();
                        } else {
                            mLock.wait(mPauseDuration);
                        }
                    } catch (InterruptedException e) {
                        DLog.d(TAG, "Interrupted in pause state");
                        e.printStackTrace();
                    } finally {
                        mPause = false;
                        mPauseDuration = 0;
                    }
                }
            }

            // Once the end-of-stream input is queued, no more input is read and the loop only
            // drains output.
            if (!isEOS) {
                int inputBufferIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];

                    int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                    DLog.d(TAG, "readSampleData TrackIndex = " + mExtractor.getSampleTrackIndex()
                            + ", SampleTime = " + mExtractor.getSampleTime() + ", sampleSize = "
                            + sampleSize);
                    // A negative size means the extractor has no more samples, so an empty buffer
                    // carrying the end-of-stream flag is queued instead.
                    if (sampleSize < 0) {
                        mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        DLog.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                        isEOS = true;
                    } else {
                        // The maximum is kept because samples arrive in decode order: times 0,
                        // 66000, 33000 leave lastSampleTime at 66000, the last frame to be
                        // presented.
                        lastSampleTime = Math.max(lastSampleTime, mExtractor.getSampleTime());

                        mDecoder.queueInputBuffer(inputBufferIndex, 0, sampleSize,
                                mExtractor.getSampleTime(), 0);
                        mExtractor.advance();
                    }
                }
            }

            // A new BufferInfo each pass stops an earlier buffer's flags from leaking into this
            // pass's end-of-stream check.
            BufferInfo outputBufferInfo = new BufferInfo();
            int outputBufferIndex = mDecoder
                    .dequeueOutputBuffer(outputBufferInfo, TIMEOUT_USEC);
            switch (outputBufferIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    DLog.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                    // Indexes returned by later dequeues refer to this new array, so the old one
                    // must not be used.
                    outputBuffers = mDecoder.getOutputBuffers();
                    break;

                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    DLog.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED, New format = " + mDecoder.getOutputFormat());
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

                    // After input end of stream, the output whose timestamp equals the latest queued
                    // sample time is flagged end of stream. The loop then stops right after delivering
                    // it, without waiting for the codec's own end-of-stream buffer.
                    if (isEOS && outputBufferInfo.presentationTimeUs == lastSampleTime) {
                        outputBufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }

                    // The buffer goes back to the codec as soon as the callback returns, so the
                    // listener has to copy any data it keeps.
                    if (mOnDecodedListener != null) {
                        mOnDecodedListener.onBufferDecoded(outputBuffer, outputBufferInfo);
                    }
                    mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                    break;
            }

            // All decoded frames have been delivered, we can stop decoding now
            if ((outputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                DLog.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                if (mOnDecodedListener != null) {
                    mOnDecodedListener.onEndOfStream();
                }
                break;
            }
        }

        // Reached both when the stream ends and when the thread is interrupted, so stop and
        // onTrackStopped run on either path.
        mDecoder.stop();
        DLog.i(TAG, "MediaCodec(Decoder) stop!");

        if (mOnDecodedListener != null) {
            mOnDecodedListener.onTrackStopped();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw so the compiler treats the
        // call as ending the path.
        throw (T) thrown;
    }
}
