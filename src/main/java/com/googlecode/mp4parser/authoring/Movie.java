package com.googlecode.mp4parser.authoring;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ContainerBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.HtcMp4Support;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A set of tracks, with the file it was read from (for its boxes) and the HTC metadata table.
 */
public class Movie {
    List<Track> tracks = new LinkedList<Track>();
    private IsoFile mIsoFile;
    private HtcBox$HTCMetaDataTable mTable;

    public Movie() {
    }

    public Movie(IsoFile isoFile) {
        mIsoFile = isoFile;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    /** The least common multiple of the tracks' timescales. */
    public long getTimescale() {
        long timescale = 1;
        for (Track track : tracks) {
            long t = track.getTrackMetaData().getTimescale();
            timescale = timescale / gcd(timescale, t) * t;
        }
        return timescale;
    }

    public static long gcd(long a, long b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /**
     * The first box of the source file that is of the given type, searched level by level so
     * that moov/udta comes before trak/udta; null if there is none.
     */
    public Box getBox(Class<?> type) {
        List<Box> level = new ArrayList<Box>();
        if (mIsoFile != null) {
            level.addAll(mIsoFile.getBoxes());
        }
        while (!level.isEmpty()) {
            List<Box> next = new ArrayList<Box>();
            for (Box box : level) {
                if (type.isInstance(box)) {
                    HtcMp4Support.parseAll(box);
                    return box;
                }
                if (box instanceof ContainerBox) {
                    next.addAll(((ContainerBox) box).getBoxes());
                }
            }
            level = next;
        }
        return null;
    }

    public HtcBox$HTCMetaDataTable getTable() {
        return mTable;
    }

    public void setTable(HtcBox$HTCMetaDataTable table) {
        mTable = table;
    }

    /** Duration in milliseconds: that of the longest track. */
    public long getDuration() {
        double duration = 0;
        for (Track track : tracks) {
            duration = Math.max(duration, getTrackDuration(track));
        }
        return (long) (duration * 1000);
    }

    /** Duration of the hidden slow motion audio track over that of the video track; 0 without one. */
    public double getAVRatio() {
        double video = 0;
        double audio = 0;
        for (Track track : tracks) {
            if (track.getTrackBox() instanceof HtcSlmAudioTrackBox) {
                audio = getTrackDuration(track);
            } else if ("vide".equals(track.getHandler())) {
                video = getTrackDuration(track);
            }
        }
        return video > 0 ? audio / video : 0;
    }

    /** Duration of the video track over that of the hidden slow motion audio track. */
    public double getSlmScaleByTrackTime() {
        double ratio = getAVRatio();
        return ratio > 0 ? 1 / ratio : 0;
    }

    private static double getTrackDuration(Track track) {
        long units = 0;
        for (TimeToSampleBox.Entry entry : track.getDecodingTimeEntries()) {
            units += entry.getCount() * entry.getDelta();
        }
        return (double) units / track.getTrackMetaData().getTimescale();
    }

    @Override
    public String toString() {
        return "Movie{ tracks=" + tracks + " }";
    }
}
