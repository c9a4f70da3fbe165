/*
 * Presents the htka track to the builder as an ordinary sound track. Every method hands the call
 * to the wrapped track except getHandler, which answers "soun", so the built file carries these
 * samples under a sound handler. The slow motion scale is only stored and returned; none of these
 * methods changes the timing with it.
 */
package com.googlecode.mp4parser.authoring.tracks;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.SampleDependencyTypeBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SubSampleInformationBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The hidden slow motion audio track (htka) of a slow motion video shown as a plain audio track:
 * its samples keep their real-time timing, recorded while the video ran slowMotionScale times
 * faster.
 */
public class SLMTAudioExtratorTrack extends AbstractTrack {
    private final Track mSource;
    private final long mSlowMotionScale;

    public SLMTAudioExtratorTrack(Track htkaTrack, long slowMotionScale) {
        mSource = htkaTrack;
        mSlowMotionScale = slowMotionScale;
    }

    public long getSlowMotionScale() {
        return mSlowMotionScale;
    }

    public SampleDescriptionBox getSampleDescriptionBox() {
        return mSource.getSampleDescriptionBox();
    }

    /**
     * Decoding times come unchanged from the source, in the source's timescale as given by
     * getTrackMetaData.
     */
    public List<TimeToSampleBox.Entry> getDecodingTimeEntries() {
        return mSource.getDecodingTimeEntries();
    }

    public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
        return mSource.getCompositionTimeEntries();
    }

    public long[] getSyncSamples() {
        return mSource.getSyncSamples();
    }

    public List<SampleDependencyTypeBox.Entry> getSampleDependencies() {
        return mSource.getSampleDependencies();
    }

    public TrackMetaData getTrackMetaData() {
        return mSource.getTrackMetaData();
    }

    public String getHandler() {
        // The handler is fixed here rather than taken from the source, so the hdlr box written for
        // this track says sound whatever the source's box held.
        return "soun";
    }

    public List<ByteBuffer> getSamples() {
        return mSource.getSamples();
    }

    public Box getMediaHeaderBox() {
        return mSource.getMediaHeaderBox();
    }

    public SubSampleInformationBox getSubsampleInformationBox() {
        return mSource.getSubsampleInformationBox();
    }
}
