package com.htc.trimslow;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.SampleDependencyTypeBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SoundMediaHeaderBox;
import com.coremedia.iso.boxes.SubSampleInformationBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.VideoMediaHeaderBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.AbstractBox;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.BaseHtcMp4Builder;
import com.googlecode.mp4parser.boxes.HtcBox;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes small MP4 files from synthetic samples: a 25 fps H.264-like video track with a key
 * frame every second, and 50 ms audio samples in a plain or a hidden (htka) audio track.
 */
public final class Mp4Fixture {
    private Mp4Fixture() {
    }

    public static class SyntheticTrack extends AbstractTrack {
        final boolean mVideo;
        final boolean mHidden;
        final int mCount;
        final long mDelta;
        final TrackMetaData mMeta = new TrackMetaData();
        final List<ByteBuffer> mSamples = new ArrayList<ByteBuffer>();

        /** seconds of video at 25 fps, or of audio at 20 samples a second (stretched by scale). */
        public SyntheticTrack(boolean video, boolean hidden, int seconds, int scale) {
            mVideo = video;
            mHidden = hidden;
            mCount = video ? seconds * 25 : seconds * 20 / scale;
            mDelta = video ? 40 : 50;
            mMeta.setTimescale(1000);
            mMeta.setWidth(video ? 64 : 0);
            mMeta.setHeight(video ? 48 : 0);
            for (int i = 0; i < mCount; i++) {
                byte[] b = new byte[video ? (i % 25 == 0 ? 300 : 60) : 20];
                b[0] = (byte) i;
                mSamples.add(ByteBuffer.wrap(b));
            }
        }

        public SampleDescriptionBox getSampleDescriptionBox() {
            SampleDescriptionBox stsd = new SampleDescriptionBox();
            if (mVideo) {
                VisualSampleEntry avc1 = new VisualSampleEntry("avc1");
                avc1.setWidth(64);
                avc1.setHeight(48);
                avc1.setHorizresolution(72);
                avc1.setVertresolution(72);
                avc1.setFrameCount(1);
                avc1.setDepth(24);
                avc1.setCompressorname("");
                stsd.addBox(avc1);
            } else {
                AudioSampleEntry mp4a = new AudioSampleEntry("mp4a");
                mp4a.setChannelCount(1);
                mp4a.setSampleSize(16);
                mp4a.setSampleRate(8000);
                stsd.addBox(mp4a);
            }
            return stsd;
        }

        public List<TimeToSampleBox.Entry> getDecodingTimeEntries() {
            return Collections.singletonList(new TimeToSampleBox.Entry(mCount, mDelta));
        }

        public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
            return null;
        }

        public long[] getSyncSamples() {
            if (!mVideo) {
                return null;
            }
            long[] sync = new long[(mCount + 24) / 25];
            for (int i = 0; i < sync.length; i++) {
                sync[i] = i * 25 + 1;
            }
            return sync;
        }

        public List<SampleDependencyTypeBox.Entry> getSampleDependencies() {
            return null;
        }

        public TrackMetaData getTrackMetaData() {
            return mMeta;
        }

        public String getHandler() {
            return mVideo ? "vide" : "soun";
        }

        public List<ByteBuffer> getSamples() {
            return mSamples;
        }

        public Box getMediaHeaderBox() {
            return mVideo ? new VideoMediaHeaderBox() : new SoundMediaHeaderBox();
        }

        public SubSampleInformationBox getSubsampleInformationBox() {
            return null;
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
