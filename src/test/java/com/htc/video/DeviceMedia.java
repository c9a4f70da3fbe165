/*
 * Test-side shadows and helpers that let the app's media pipeline run on the host. installCodecs()
 * and register() fill static framework state that the shadow classes read: the codec tables and
 * the retriever's metadata. With these in place, a sample read through Extractor leaves a codec
 * unchanged. Written to Muxer, it is kept by a MuxedTrack, which rebuilds timing and key-frame
 * tables from the buffer info and is written out with DefaultMp4Builder at stop(). Scanner.SCANNED
 * is static and is filled from scanner threads.
 */
package com.htc.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.SampleDependencyTypeBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SoundMediaHeaderBox;
import com.coremedia.iso.boxes.SubSampleInformationBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.VideoMediaHeaderBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for a device's media part under Robolectric (the host's part, not the app's): pass-through
 * AVC and AAC codecs with their codec-list entry, an extractor that reads an MP4 file sample by
 * sample, a muxer that writes its samples as a real MP4 (with isoparser), what a metadata
 * retriever reads from an MP4 file, a media scanner that answers (Robolectric's never calls back),
 * and managed dialogs whose showDialog(id, args) reaches onCreateDialog(id, args) as the
 * framework's does. The shadows are named in a test's @Config.
 */
public final class DeviceMedia {
    /**
     * 512 KiB input and output buffers for each shadow codec; every sample passed through must fit
     * in one.
     */
    private static final int BUFFER_SIZE = 512 * 1024;

    private DeviceMedia() {
    }

    /** Pass-through codecs: a decoder's output and an encoder's output are the samples they are given. */
    public static void installCodecs() {
        // One config serves all four codecs: it copies each input buffer into the output buffer as
        // is.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE,
                (in, out) -> out.put(in));
        for (String mime : new String[] {MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            ShadowMediaCodec.addDecoder(mime, passThrough);
            ShadowMediaCodec.addEncoder(mime, passThrough);
        }
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        // Only an AVC encoder is listed, with the semi-planar YUV 4:2:0 colour format, so code
        // that picks an encoder from MediaCodecList finds one; the AAC codecs exist only in
        // ShadowMediaCodec.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("pass-through").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[] {
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
    }

    /** What the device's metadata retriever reads from an MP4 file: its type, size and duration. */
    public static void register(File file) throws IOException {
        String path = file.getPath();
        try (FileInputStream in = new FileInputStream(file)) {
            Movie movie = MovieCreator.build(in.getChannel());
            // Every file is reported as video/mp4 whatever its content, with the movie's duration
            // as the parser reports it.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(movie.getDuration()));
            for (Track track : movie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    // Only video tracks add the has-video flag and the size, truncated to int; a
                    // file without video reports neither.
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                            String.valueOf((int) track.getTrackMetaData().getWidth()));
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                            String.valueOf((int) track.getTrackMetaData().getHeight()));
                }
            }
        }
    }

    /** The length of an MP4 file's video track, in ms. */
    public static long videoDuration(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            for (Track track : MovieCreator.build(in.getChannel()).getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    // Sums count × delta over the decoding-time runs, then multiplies before
                    // dividing so only the sub-ms remainder is lost: 150 samples of 3600 at
                    // timescale 90000 give 540000 × 1000 / 90000 = 6000 ms.
                    long units = 0;
                    for (TimeToSampleBox.Entry entry : track.getDecodingTimeEntries()) {
                        units += entry.getCount() * entry.getDelta();
                    }
                    return units * 1000 / track.getTrackMetaData().getTimescale();
                }
            }
        }
        // A file without a video track reports 0.
        return 0;
    }

    /** Reads the standard tracks of an MP4 file (not the maker's hidden one), in time order over the selected ones. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        /**
         * Stays open from setDataSource() until release(), since the parsed tracks were built over
         * its channel.
         */
        private FileInputStream mIn;
        private final List<Track> mTracks = new ArrayList<>();
        /**
         * Per track, each sample's decode time in µs, in sample order and parallel to mTracks.
         */
        private final List<long[]> mTimes = new ArrayList<>();
        /**
         * Selected track indices in selection order; selecting a track twice does not change which
         * track the earliest-time search picks.
         */
        private final List<Integer> mSelected = new ArrayList<>();
        /**
         * Per track, the 0-based index of the next unread sample.
         */
        private int[] mNext;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            mIn = new FileInputStream(path);
            for (Track track : MovieCreator.build(mIn.getChannel()).getTracks()) {
                // The hidden slow-motion audio is skipped, so track indices count only the
                // standard tracks.
                if (track.getTrackBox() instanceof HtcSlmAudioTrackBox) {
                    continue;
                }
                long[] times = new long[track.getSamples().size()];
                long units = 0;
                int i = 0;
                for (TimeToSampleBox.Entry entry : track.getDecodingTimeEntries()) {
                    for (long n = 0; n < entry.getCount() && i < times.length; n++) {
                        // Decode time in µs from the running sum of deltas: at timescale 90000
                        // with delta 3600, samples fall at 0, 40000 and 80000 µs. The i bound
                        // stops runs that count more samples than the track holds.
                        times[i++] = units * 1000000 / track.getTrackMetaData().getTimescale();
                        units += entry.getDelta();
                    }
                }
                mTracks.add(track);
                mTimes.add(times);
            }
            // Sized once all tracks are added; every track starts at its first sample.
            mNext = new int[mTracks.size()];
        }

        @Implementation
        protected int getTrackCount() {
            return mTracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            Track track = mTracks.get(index);
            if ("vide".equals(track.getHandler())) {
                return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                        (int) track.getTrackMetaData().getWidth(), (int) track.getTrackMetaData().getHeight());
            }
            if ("soun".equals(track.getHandler())) {
                // Sound tracks must carry an AudioSampleEntry, or the cast throws
                // ClassCastException.
                AudioSampleEntry entry = (AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry();
                return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) entry.getSampleRate(),
                        entry.getChannelCount());
            }
            // Any other handler gets only a MIME type of "application/" plus the handler, with no
            // size or rate.
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "application/" + track.getHandler());
            return format;
        }

        @Implementation
        protected void selectTrack(int index) {
            mSelected.add(index);
        }

        /** The selected track whose next sample comes first; -1 when all are read. */
        @Implementation
        protected int getSampleTrackIndex() {
            int first = -1;
            for (int t : mSelected) {
                if (mNext[t] < mTimes.get(t).length
                        && (first < 0 || mTimes.get(t)[mNext[t]] < mTimes.get(first)[mNext[first]])) {
                    first = t;
                }
            }
            return first;
        }

        @Implementation
        protected long getSampleTime() {
            int t = getSampleTrackIndex();
            return t < 0 ? -1 : mTimes.get(t)[mNext[t]];
        }

        @Implementation
        protected int getSampleFlags() {
            int t = getSampleTrackIndex();
            long[] sync = t < 0 ? null : mTracks.get(t).getSyncSamples();
            // MP4 sync-sample numbers are 1-based, hence mNext + 1: the sample at mNext 25 is
            // looked up as 26. A track without a sync table counts every sample as sync.
            return t >= 0 && (sync == null || Arrays.binarySearch(sync, mNext[t] + 1) >= 0)
                    ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            int t = getSampleTrackIndex();
            if (t < 0) {
                return -1;
            }
            // duplicate() leaves the track's own buffer position untouched, and rewind() makes
            // sure the whole sample is copied.
            ByteBuffer sample = mTracks.get(t).getSamples().get(mNext[t]).duplicate();
            sample.rewind();
            int size = sample.remaining();
            // The destination is cleared, then limited to offset through offset + size, so the
            // caller reads exactly this sample; it must hold offset + size bytes, or put() throws
            // BufferOverflowException.
            buffer.clear();
            buffer.position(offset);
            buffer.put(sample);
            buffer.limit(offset + size);
            buffer.position(offset);
            return size;
        }

        @Implementation
        protected boolean advance() {
            int t = getSampleTrackIndex();
            if (t >= 0) {
                // Only the track whose sample was current moves on; the return value tells whether
                // any selected sample is left.
                mNext[t]++;
            }
            return getSampleTrackIndex() >= 0;
        }

        @Implementation
        protected void release() throws IOException {
            if (mIn != null) {
                mIn.close();
            }
        }
    }

    /** Keeps the samples written to each track and writes them as an MP4 file at stop(). */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String mPath;
        private final List<MuxedTrack> mTracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) {
            // The output format is not kept: stop() always writes MP4.
            mPath = path;
        }

        /** The written file keeps the identity matrix. */
        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        /** The encoder's tracks are added from their own threads. */
        @Implementation
        protected synchronized int addTrack(MediaFormat format) {
            mTracks.add(new MuxedTrack(format));
            // A track's index is its position in add order, which is also the order in which
            // stop() adds it to the movie.
            return mTracks.size() - 1;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int index, ByteBuffer data, MediaCodec.BufferInfo info) {
            // The sample is copied at once, so the caller may reuse its buffer after the call.
            mTracks.get(index).add(data, info);
        }

        @Implementation
        protected void stop() {
            // Builds one Movie from the tracks in add order and writes it in one pass; an
            // IOException is rethrown unchecked because stop() declares none.
            Movie movie = new Movie();
            for (MuxedTrack track : mTracks) {
                movie.addTrack(track);
            }
            try (FileOutputStream out = new FileOutputStream(mPath)) {
                new DefaultMp4Builder().build(movie).getBox(out.getChannel());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Implementation
        protected void release() {
        }
    }

    /** A track of the muxer: video in 1/90000 s, audio in 1/sample-rate s. */
    public static class MuxedTrack extends AbstractTrack {
        private final boolean mVideo;
        private final MediaFormat mFormat;
        private final TrackMetaData mMeta = new TrackMetaData();
        private final List<ByteBuffer> mSamples = new ArrayList<>();
        private final List<Long> mTimesUs = new ArrayList<>();
        private final List<Long> mSync = new ArrayList<>();

        public MuxedTrack(MediaFormat format) {
            mFormat = format;
            // Video or audio is decided by the MIME prefix alone; anything not "video/" is treated
            // as audio and needs a sample rate.
            mVideo = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            // Video counts time in 1/90000 s and audio in 1/sample-rate s, so an AAC frame of 1024
            // samples at 44100 Hz lasts 1024 units.
            mMeta.setTimescale(mVideo ? 90000 : format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            if (mVideo) {
                mMeta.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
                mMeta.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
            } else {
                mMeta.setVolume(1);
            }
        }

        public void add(ByteBuffer data, MediaCodec.BufferInfo info) {
            // A duplicate is narrowed to offset through offset + size and copied into a fresh
            // buffer, leaving the caller's position and limit as they were.
            ByteBuffer src = data.duplicate();
            src.limit(info.offset + info.size).position(info.offset);
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            copy.put(src).flip();
            mSamples.add(copy);
            mTimesUs.add(info.presentationTimeUs);
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                // The sample count after adding is this sample's 1-based number, which is what the
                // sync table holds: a key frame written third is recorded as 3.
                mSync.add((long) mSamples.size());
            }
        }

        public SampleDescriptionBox getSampleDescriptionBox() {
            SampleDescriptionBox stsd = new SampleDescriptionBox();
            if (mVideo) {
                // A minimal avc1 entry: the size, 72 dpi, one frame per sample, 24-bit depth and
                // an empty compressor name.
                VisualSampleEntry avc1 = new VisualSampleEntry("avc1");
                avc1.setWidth((int) mMeta.getWidth());
                avc1.setHeight((int) mMeta.getHeight());
                avc1.setHorizresolution(72);
                avc1.setVertresolution(72);
                avc1.setFrameCount(1);
                avc1.setDepth(24);
                avc1.setCompressorname("");
                stsd.addBox(avc1);
            } else {
                AudioSampleEntry mp4a = new AudioSampleEntry("mp4a");
                mp4a.setChannelCount(mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                mp4a.setSampleSize(16);
                // The mp4a rate is the track's timescale, which is the format's sample rate.
                mp4a.setSampleRate(mMeta.getTimescale());
                stsd.addBox(mp4a);
            }
            return stsd;
        }

        /** Each sample lasts until the next one's time; the last as long as the one before it. */
        public List<TimeToSampleBox.Entry> getDecodingTimeEntries() {
            List<TimeToSampleBox.Entry> entries = new ArrayList<>();
            // delta carries over between iterations, so the last sample reuses the previous delta
            // and a lone sample gets 0.
            long delta = 0;
            for (int i = 0; i < mTimesUs.size(); i++) {
                if (i + 1 < mTimesUs.size()) {
                    // Negative gaps from out-of-order times are clamped to 0.
                    delta = Math.max(0, units(mTimesUs.get(i + 1)) - units(mTimesUs.get(i)));
                }
                // Equal consecutive deltas extend the last run: µs times 0, 40000 and 80000 at
                // 90000 become units 0, 3600 and 7200, giving one entry of 3 samples × 3600.
                TimeToSampleBox.Entry last = entries.isEmpty() ? null : entries.get(entries.size() - 1);
                if (last != null && last.getDelta() == delta) {
                    last.setCount(last.getCount() + 1);
                } else {
                    entries.add(new TimeToSampleBox.Entry(1, delta));
                }
            }
            return entries;
        }

        private long units(long timeUs) {
            // µs to timescale units, truncated: 21333 µs at 44100 gives 940.
            return timeUs * mMeta.getTimescale() / 1000000;
        }

        public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
            // No composition offsets are given, so only the decode times describe the track's
            // timing.
            return null;
        }

        /** null (every sample a sync sample) when no key frame was flagged. */
        public long[] getSyncSamples() {
            long[] sync = new long[mSync.size()];
            for (int i = 0; i < sync.length; i++) {
                sync[i] = mSync.get(i);
            }
            return sync.length > 0 ? sync : null;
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
            // Video tracks get a video media header and all others a sound one, matching
            // getHandler().
            return mVideo ? new VideoMediaHeaderBox() : new SoundMediaHeaderBox();
        }

        public SubSampleInformationBox getSubsampleInformationBox() {
            return null;
        }
    }

    /**
     * Answers each scan from another thread, as a device's scanner does, with the file's URI in the
     * media store (null if none); the scanned paths are kept in order.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Paths in the order their scans finished, shared by every scan; it is a copy-on-write
         * list because scanner threads append while the test thread reads.
         */
        public static final List<String> SCANNED = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener listener) {
            // Each call gets one new thread that walks that call's paths in order, so separate
            // calls may finish in any order.
            new Thread(() -> {
                Uri files = MediaStore.Files.getContentUri("external");
                for (String path : paths) {
                    Uri uri = null;
                    // The URI is the files collection plus the _ID of the row whose DATA column
                    // equals the path; with no such row, or a null cursor, it stays null.
                    try (Cursor c = context.getContentResolver().query(files, new String[] {MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null)) {
                        if (c != null && c.moveToFirst()) {
                            uri = Uri.withAppendedPath(files, c.getString(0));
                        }
                    }
                    // The path is recorded before the listener runs, so a listener already finds
                    // it in SCANNED; the MIME types are not used.
                    SCANNED.add(path);
                    if (listener != null) {
                        listener.onScanCompleted(path, uri);
                    }
                }
            }).start();
        }
    }

    /** showDialog(id, args) creates a dialog through onCreateDialog(id, args), as the framework does. */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @RealObject
        private Activity mActivity;

        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // ShadowActivity's own id-to-dialog map, read by reflection, so a dialog created here
            // is the one its showDialog then uses.
            Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
            // onCreateDialog runs only for an id not yet in the map, so each dialog is created
            // once and reused on later calls.
            if (!dialogs.containsKey(id)) {
                // Called reflectively, with the Bundle overload chosen by the parameter types.
                Dialog dialog = ReflectionHelpers.callInstanceMethod(mActivity, "onCreateDialog",
                        ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
                // A null dialog leaves the map unchanged and reports false.
                if (dialog == null) {
                    return false;
                }
                dialogs.put(id, dialog);
            }
            return super.showDialog(id, args);
        }
    }
}
