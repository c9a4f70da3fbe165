package com.htc.trimslow;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.googlecode.mp4parser.AbstractBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.BaseHtcMp4Builder;
import com.googlecode.mp4parser.boxes.HtcBox;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;
import com.htc.video.DeviceMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes small MP4 files from synthetic samples: a 25 fps H.264-like video track with a key
 * frame every second, and 50 ms audio samples in a plain or a hidden (htka) audio track, each
 * kept as the device's muxer keeps its tracks (DeviceMedia.MuxedTrack).
 */
public final class Mp4Fixture {
    private Mp4Fixture() {
    }

    public static class SyntheticTrack extends DeviceMedia.MuxedTrack {
        final boolean mHidden;

        /** seconds of video at 25 fps, or of audio at 20 samples a second (stretched by scale). */
        public SyntheticTrack(boolean video, boolean hidden, int seconds, int scale) {
            super(video ? MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48)
                    : MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1));
            mHidden = hidden;
            int count = video ? seconds * 25 : seconds * 20 / scale;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < count; i++) {
                byte[] b = new byte[video ? (i % 25 == 0 ? 300 : 60) : 20];
                b[0] = (byte) i;
                info.set(0, b.length, i * (video ? 40000L : 50000L),
                        video && i % 25 == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                add(ByteBuffer.wrap(b), info);
            }
        }

        @Override
        public TrackBox getTrackBox() {
            return mHidden ? new HtcSlmAudioTrackBox() : null;
        }
    }

    /** A box written from raw content, read back as whatever the parser maps its type to. */
    static class RawBox extends AbstractBox {
        final byte[] mContent;

        RawBox(String type, byte[] content) {
            super(type);
            mContent = content;
        }

        protected long getContentSize() {
            return mContent.length;
        }

        protected void getContent(ByteBuffer b) {
            b.put(mContent);
        }

        protected void _parseDetails(ByteBuffer b) {
        }
    }

    /** A plain video with audio. */
    public static File write(File file, int seconds) throws IOException {
        Movie movie = new Movie();
        movie.addTrack(new SyntheticTrack(true, false, seconds, 1));
        movie.addTrack(new SyntheticTrack(false, false, seconds, 1));
        return write(file, movie, null);
    }

    /**
     * An HTC slow motion video recorded at the given scale: its dtah box, the hidden audio track
     * in real time, an HtcBox and the metadata table.
     */
    public static File writeSlowMotion(File file, int seconds, int scale, HtcBox$HTCMetaDataTable table)
            throws IOException {
        ByteBuffer dtah = ByteBuffer.allocate(16);
        dtah.putInt(0).put("slmt".getBytes()).putInt(1).putInt(scale);
        IsoFile source = new IsoFile();
        MovieBox moov = new MovieBox();
        UserDataBox udta = new UserDataBox();
        udta.addBox(new RawBox("dtah", dtah.array()));
        udta.addBox(new HtcBox());
        moov.addBox(udta);
        source.addBox(moov);
        Movie movie = new Movie(source);
        movie.addTrack(new SyntheticTrack(true, false, seconds, 1));
        movie.addTrack(new SyntheticTrack(false, true, seconds, scale));
        movie.setTable(table);
        return write(file, movie, udta);
    }

    private static File write(File file, Movie movie, final UserDataBox udta) throws IOException {
        IsoFile iso = new BaseHtcMp4Builder() {
            @Override
            protected Box createUdta(Movie m) {
                return udta;
            }
        }.build(movie);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            iso.getBox(fos.getChannel());
        }
        return file;
    }
}
