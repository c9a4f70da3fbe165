/*
 * Pulls the HTC slow-motion audio track out of an MP4 read from one file descriptor and writes it,
 * alone, as a new MP4 to another. The input is parsed with MovieCreator, the first track that
 * Mp4VideoUtil.isHtcSlmAudioTrack accepts is wrapped in SLMTAudioExtratorTrack together with the
 * movie's slow-motion scale, and that single track is built with DefaultMp4Builder. Output goes
 * through a counting channel that logs progress about once per percent. Failures come back as
 * ERR_CODE values, while interruption of a channel is rethrown as InterruptedException.
 */
package com.htc.trimslow.utils.videoslowmotion;

import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.SLMTAudioExtratorTrack;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.Mp4VideoUtil;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

public class SLMTAudioTrackExtractor {

    static final String TAG = SLMTAudioTrackExtractor.class.getSimpleName();

    /**
     * Results of extractHiddenAudioTrack: ERR_OK on success, ERR_BAD_FORMAT when there are no
     * tracks or no matching audio track, ERR_IOEXEPTION and ERR_UNKNOWN for caught exceptions.
     */
    public enum ERR_CODE {
        ERR_OK, ERR_BAD_FORMAT, ERR_IOEXEPTION, ERR_UNKNOWN;
    }

    /**
     * Null-tolerant close that logs and swallows IOException, so cleanup in a finally block does
     * not throw.
     */
    public static void close(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                Log.d(TAG, "Extract hidden audio track close io exception! ", e);
            }
        }
    }

    /**
     * Same as the Closeable overload; a FileChannel argument resolves here because Channel is the
     * more specific type.
     */
    public static void close(Channel c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                Log.d(TAG, "Extract hidden audio track close nio exception! ", e);
            }
        }
    }

    public static ERR_CODE extractHiddenAudioTrack(FileDescriptor inFD, FileDescriptor outFD)
            throws InterruptedException {
        // Early returns inside the try still run the finally block, which closes whatever was
        // opened and logs the elapsed time.
        ERR_CODE code = ERR_CODE.ERR_OK;
        long currentTime = System.currentTimeMillis();

        DefaultMp4Builder mp4Builder = new DefaultMp4Builder();
        FileInputStream videoOnly = null;
        ReadableByteChannel oriFc = null;
        FileOutputStream fos = null;
        FileChannel fco = null;
        try {
            videoOnly = new FileInputStream(inFD);
            oriFc = videoOnly.getChannel();
            Movie mVideoMovie = MovieCreator.build(oriFc);
            List<Track> origTracks = mVideoMovie.getTracks();
            if (origTracks.size() == 0) {
                Log.d(TAG, " The size of track is 0, return ERR_CODE.ERR_BAD_FORMAT");
                code = ERR_CODE.ERR_BAD_FORMAT;
                return code;
            }

            // Find the drop track and extract/reform the track (HTC audio)
            int dropTrackIdx = -1;

            // Only read when a matching track is found, and then it has already been replaced by
            // the movie's slow-motion scale.
            long dropFrameScale = 1;
            // The first matching track wins; later matches are ignored.
            for (int i = 0; i < origTracks.size(); i++) {
                if (Mp4VideoUtil.isHtcSlmAudioTrack(origTracks.get(i))) {
                    dropFrameScale = Mp4VideoUtil.getSlowMotionScale(mVideoMovie);
                    dropTrackIdx = i;
                    break;
                }
            }

            if (-1 == dropTrackIdx) {
                Log.d(TAG, " Can not find HTC slow motion audio track, return ERR_CODE.ERR_BAD_FORMAT");
                code = ERR_CODE.ERR_BAD_FORMAT;
                return code;
            }

            // Reform the audio hidden track
            List<Track> tracks = new ArrayList<Track>();
            tracks.add(new SLMTAudioExtratorTrack(origTracks.get(dropTrackIdx), dropFrameScale));

            // Replacing the tracks leaves the hidden audio track as the only track in the built
            // file.
            mVideoMovie.setTracks(tracks);
            IsoFile isoFile = mp4Builder.build(mVideoMovie);

            // Progress bar
            final long size = isoFile.getSize();
            Log.d(TAG, " Total size should be:" + size);

            fos = new FileOutputStream(outFD);
            fco = fos.getChannel();
            final WritableByteChannel wbc = fco;
            // Wraps the output channel to count bytes and log progress; close and isOpen pass
            // straight through.
            WritableByteChannel out = new WritableByteChannel() {
                private long accumulation = 0; // The total accumulated of the written

                private long updatedBytes = 0; // The previous updated accumulate

                private final int UPDATE_FREQUENCY = 100; // The maximun number of updating progress

                // One percent of the built size, truncated: 5,000,000 bytes gives 50,000, while a
                // size under 100 gives 0 and every write logs.
                private final int CHUNK_SIZE = (int) (size / (double) UPDATE_FREQUENCY); // 1% total size

                @Override
                public void close() throws IOException {
                    wbc.close();
                }

                @Override
                public boolean isOpen() {
                    return wbc.isOpen();
                }

                @Override
                public int write(ByteBuffer src) throws IOException {
                    int count = wbc.write(src);
                    accumulation += count;

                    long updateThreshold = accumulation - updatedBytes;

                    // Logs when at least CHUNK_SIZE new bytes have been written since the last
                    // log, when a write adds nothing, or when the total reaches size.
                    if (updateThreshold >= CHUNK_SIZE || 0 == updateThreshold || accumulation == size) {
                        // Percent is only logged: 2,500,000 of 5,000,000 bytes gives 50.
                        final int percent = (int) (((double) accumulation / (double) size) * 100);
                        Log.d(TAG, String.format(" update progress:prev(%d) accu(%d) pct(%d)", updatedBytes,
                                accumulation, percent));
                        updatedBytes = accumulation;
                    }
                    return count;
                }
            };
            Log.d(TAG, "Output the file - start");
            isoFile.getBox(out);
            Log.d(TAG, "Output the file - end");

            return code;

        } catch (ClosedByInterruptException e) {
            // ClosedByInterruptException subclasses IOException, so it must be caught first; it
            // becomes an InterruptedException for the caller instead of an error code.
            Log.d(TAG, "Extract hidden audio track interrupted!");
            throw new InterruptedException(e.getMessage());
        } catch (IOException e) {
            code = ERR_CODE.ERR_IOEXEPTION;
            Log.d(TAG, "Extract hidden audio track io exception! ", e);
        } catch (Exception e) {
            code = ERR_CODE.ERR_UNKNOWN;
            Log.d(TAG, "Extract hidden audio track unexpected exception!", e);
        } finally {
            // Both streams and their channels are closed; closing an already closed one has no
            // effect.
            close(videoOnly);
            close(oriFc);
            close(fos);
            close(fco);
            Log.d(TAG, "Extract hidden audio track - duration:" + (System.currentTimeMillis() - currentTime));
        }
        return code;
    }
}
