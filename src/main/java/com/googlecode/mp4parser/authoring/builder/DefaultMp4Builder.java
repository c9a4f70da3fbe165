/*
 * Builds the file in memory from the movie's tracks: ftyp, then moov with a header, one trak per
 * track and optional user data, then the mdat box. Chunk offsets depend on the size of moov, which
 * depends on its contents. Each trak therefore gets a chunk offset box holding one placeholder
 * entry, and the real offsets are filled in once moov is complete. Each track is written as a
 * single chunk, with its samples back to back in the mdat, and writing can be stopped from another
 * thread through the cancel flag.
 */
package com.googlecode.mp4parser.authoring.builder;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.DataEntryUrlBox;
import com.coremedia.iso.boxes.DataInformationBox;
import com.coremedia.iso.boxes.DataReferenceBox;
import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MediaInformationBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.SampleToChunkBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.SyncSampleBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.tracks.HtcTracks;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an MP4 file from a movie: ftyp, moov with one trak per track, then an mdat box that
 * holds each track's samples as one chunk, track after track.
 */
public class DefaultMp4Builder implements Mp4Builder {
    /**
     * A unit transform in the fixed-point layout of the header matrix: 0x10000 is 1.0 in 16.16,
     * and 0x40000000 is 1.0 in 2.30.
     */
    private static final long[] IDENTITY = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    /**
     * Volatile so that a cancel from one thread is seen by the thread writing the mdat.
     */
    private volatile boolean mCancelled = false;

    /** Stops the writing of samples: getBox of the mdat box then throws. */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public IsoFile build(Movie movie) {
        IsoFile isoFile = new IsoFile();
        FileTypeBox ftyp = new FileTypeBox("isom", 0, Arrays.asList("isom", "iso2", "avc1", "mp41"));
        isoFile.addBox(ftyp);
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        // The least common multiple of the track timescales, so each track's duration converts
        // without a fraction; tracks at 90000 and 44100 give 4410000.
        long timescale = movie.getTimescale();
        long duration = 0;
        mvhd.setTimescale(timescale);
        // Track IDs run from 1 to the number of tracks, so the next free one is one past that.
        mvhd.setNextTrackId(movie.getTracks().size() + 1);
        mvhd.setMatrix(IDENTITY);
        moov.addBox(mvhd);
        StaticChunkOffsetBox[] offsets = new StaticChunkOffsetBox[movie.getTracks().size()];
        int i = 0;
        for (Track track : movie.getTracks()) {
            offsets[i] = new StaticChunkOffsetBox();
            offsets[i].setChunkOffsets(new long[1]); // set below, once the size of moov is known
            moov.addBox(createTrackBox(track, i + 1, timescale, offsets[i]));
            // Multiplying before dividing keeps precision: 180000 units at 90000 become 180000 ×
            // 4410000 / 90000 = 8820000, still 2 seconds.
            duration = Math.max(duration, getDuration(track) * timescale / track.getTrackMetaData().getTimescale());
            i++;
        }
        mvhd.setDuration(duration);
        Box udta = createUdta(movie);
        if (udta != null) {
            moov.addBox(udta);
        }
        isoFile.addBox(moov);
        DefaultMp4Builder$InterleaveChunkMdat mdat = newInterleaveChunkMdat(movie);
        isoFile.addBox(mdat);
        // The udta is already in moov at this point, so its size is counted. A 32-byte ftyp and a
        // 1000-byte moov put the first track's samples at 1048, and each later track starts where
        // the previous track's samples end.
        long offset = ftyp.getSize() + moov.getSize() + DefaultMp4Builder$InterleaveChunkMdat.HEADER_SIZE;
        i = 0;
        for (Track track : movie.getTracks()) {
            // The box still holds one entry, so its size and thus the offsets just computed stay
            // valid.
            offsets[i++].setChunkOffsets(new long[]{offset});
            for (ByteBuffer sample : track.getSamples()) {
                offset += sample.limit();
            }
        }
        return isoFile;
    }

    /**
     * A subclass may return an mdat that appends data after the samples; the chunk offsets account
     * only for the 16-byte header and the samples in front of that data.
     */
    protected DefaultMp4Builder$InterleaveChunkMdat newInterleaveChunkMdat(Movie movie) {
        return new DefaultMp4Builder$InterleaveChunkMdat(this, movie);
    }

    /** User data of the new file; none by default. */
    protected Box createUdta(Movie movie) {
        return null;
    }

    private TrackBox createTrackBox(Track track, long trackId, long movieTimescale, StaticChunkOffsetBox stco) {
        // The hidden slow motion audio track stays hidden under its own box type.
        TrackBox trak = HtcTracks.getTrackBox(track) instanceof HtcSlmAudioTrackBox ? new HtcSlmAudioTrackBox() : new TrackBox();
        TrackHeaderBox tkhd = new TrackHeaderBox();
        // Bits 1, 2 and 4 mark the track as enabled, in the movie and in the preview; an enabled
        // track in the movie gets 3.
        tkhd.setFlags((track.isEnabled() ? 1 : 0) | (track.isInMovie() ? 2 : 0) | (track.isInPreview() ? 4 : 0));
        tkhd.setTrackId(trackId);
        // The track header duration is in the movie timescale, while the media header duration
        // below is in the track's own timescale.
        tkhd.setDuration(getDuration(track) * movieTimescale / track.getTrackMetaData().getTimescale());
        tkhd.setWidth(track.getTrackMetaData().getWidth());
        tkhd.setHeight(track.getTrackMetaData().getHeight());
        tkhd.setVolume(track.getTrackMetaData().getVolume());
        tkhd.setLayer(track.getTrackMetaData().getLayer());
        tkhd.setAlternateGroup(track.getTrackMetaData().getGroup());
        tkhd.setMatrix(IDENTITY);
        trak.addBox(tkhd);

        MediaBox mdia = new MediaBox();
        MediaHeaderBox mdhd = new MediaHeaderBox();
        mdhd.setTimescale(track.getTrackMetaData().getTimescale());
        mdhd.setDuration(getDuration(track));
        String language = track.getTrackMetaData().getLanguage();
        // "und" is the undetermined language code, used when the track has none.
        mdhd.setLanguage(language == null ? "und" : language);
        mdia.addBox(mdhd);
        HandlerBox hdlr = new HandlerBox();
        hdlr.setHandlerType(track.getHandler());
        hdlr.setName("");
        mdia.addBox(hdlr);

        MediaInformationBox minf = new MediaInformationBox();
        minf.addBox(track.getMediaHeaderBox());
        DataInformationBox dinf = new DataInformationBox();
        DataReferenceBox dref = new DataReferenceBox();
        DataEntryUrlBox url = new DataEntryUrlBox();
        // Flag 1 says the media data is in this same file, so the entry needs no location.
        url.setFlags(1);
        dref.addBox(url);
        dinf.addBox(dref);
        minf.addBox(dinf);

        SampleTableBox stbl = new SampleTableBox();
        stbl.addBox(track.getSampleDescriptionBox());
        TimeToSampleBox stts = new TimeToSampleBox();
        stts.setEntries(track.getDecodingTimeEntries());
        stbl.addBox(stts);
        List<CompositionTimeToSample.Entry> composition = track.getCompositionTimeEntries();
        // These boxes are added only when there are entries; without a sync sample box, every
        // sample counts as a sync sample.
        if (composition != null && !composition.isEmpty()) {
            CompositionTimeToSample ctts = new CompositionTimeToSample();
            ctts.setEntries(composition);
            stbl.addBox(ctts);
        }
        long[] syncSamples = track.getSyncSamples();
        if (syncSamples != null && syncSamples.length > 0) {
            SyncSampleBox stss = new SyncSampleBox();
            stss.setSampleNumber(syncSamples);
            stbl.addBox(stss);
        }
        List<ByteBuffer> samples = track.getSamples();
        SampleToChunkBox stsc = new SampleToChunkBox();
        // One entry: from chunk 1 on, each chunk holds all the samples with description 1, which
        // matches the single offset in the chunk offset box.
        stsc.setEntries(Arrays.asList(new SampleToChunkBox.Entry(1, samples.size(), 1)));
        stbl.addBox(stsc);
        SampleSizeBox stsz = new SampleSizeBox();
        long[] sizes = new long[samples.size()];
        for (int i = 0; i < sizes.length; i++) {
            // Sizes come from each buffer's limit, the same way the mdat counts and writes them.
            sizes[i] = samples.get(i).limit();
        }
        stsz.setSampleSizes(sizes);
        stbl.addBox(stsz);
        // This is the same object the builder keeps in its offsets array, so the offset set
        // afterwards appears in this trak.
        stbl.addBox(stco);
        minf.addBox(stbl);
        mdia.addBox(minf);
        trak.addBox(mdia);
        return trak;
    }

    /** Duration of the track in its own timescale. */
    protected static long getDuration(Track track) {
        // Sum of count × delta over the decoding time entries: entries (10, 3000) and (1, 1500)
        // give 31500, and no entries give 0.
        long duration = 0;
        for (TimeToSampleBox.Entry entry : track.getDecodingTimeEntries()) {
            duration += entry.getCount() * entry.getDelta();
        }
        return duration;
    }
}
