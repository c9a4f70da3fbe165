package com.googlecode.mp4parser.authoring.tracks;

import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Track;

/**
 * Finds the box a track was read from, through the cropping of a trim.
 */
public final class HtcTracks {
    private HtcTracks() {
    }

    public static TrackBox getTrackBox(Track track) {
        while (track instanceof CroppedTrack) {
            track = ((CroppedTrack) track).origTrack;
        }
        return track.getTrackBox();
    }
}
