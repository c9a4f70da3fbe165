package com.htc.lib1.exo.delayed;

import android.media.MediaPlayer;

/**
 * A track of the current media: its type (same numbers as MediaPlayer.TrackInfo, 3 timed text,
 * 4 subtitle) and language.
 */
public class TrackInfo {
    private final int mTrackType;
    private final String mLanguage;

    TrackInfo(MediaPlayer.TrackInfo info) {
        mTrackType = info.getTrackType();
        mLanguage = info.getLanguage();
    }

    public int getTrackType() {
        return mTrackType;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
