package com.googlecode.mp4parser.authoring.builder;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.UserDataBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.googlecode.mp4parser.boxes.HtcSlowMotionKKBox;

/**
 * Builds the destination movie with the source movie's user data and HTC
 * metadata table, leaving out the slow motion box.
 */
public class SlowMotionMp4Builder extends BaseHtcMp4Builder {
    private UserDataBox mUdta = null;

    /**
     * User data and table come from srcMovie; the tracks built are dstMovie's.
     */
    public IsoFile build(Movie srcMovie, Movie dstMovie) {
        HtcBox$HTCMetaDataTable mdt = srcMovie.getTable();

        mUdta = (UserDataBox) srcMovie.getBox(UserDataBox.class);
        if (mUdta != null) {
            // Remove Slow Motion metadata
            HtcSlowMotionKKBox sowtBox = mUdta.getBoxes(HtcSlowMotionKKBox.class).isEmpty() ? null : mUdta.getBoxes(HtcSlowMotionKKBox.class).get(0);
            // The slow motion box is removed from the very box that createUdta later returns.
            if (sowtBox != null) {
                mUdta.removeBox(sowtBox);
            }
        }

        dstMovie.setTable(mdt);

        return super.build(dstMovie);
    }

    @Override
	protected Box createUdta(Movie movie) {
        // Null until build(Movie, Movie) runs; after that, the last source's udta.
        return mUdta;
    }
}
