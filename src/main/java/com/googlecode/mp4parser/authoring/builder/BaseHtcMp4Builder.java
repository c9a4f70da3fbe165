/*
 * Builds an MP4 whose user data keeps the movie's HTC and geo boxes and whose mdat ends with a
 * reduced copy of the movie's HTC metadata table. build lets the default builder produce the file
 * with the mdat subclass. When a table exists, it then makes the reduced table, points the HTC box
 * at the file's end and hands the table to the mdat, which appends it when written.
 */
package com.googlecode.mp4parser.authoring.builder;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.UserDataBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.boxes.GeoDataBox;
import com.googlecode.mp4parser.boxes.HtcBox;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable$KEY;

import java.util.List;

/**
 * Builds a file whose mdat box is followed by a reduced HTC metadata table.
 */
public class BaseHtcMp4Builder extends DefaultMp4Builder {
    @Override
    protected Box createUdta(Movie movie) {
        UserDataBox udta = new UserDataBox();
        // The HTC box is kept only when a table exists, because build points that box at the
        // appended table.
        if (movie.getTable() != null) {
            Box htcBox = movie.getBox(HtcBox.class);
            if (htcBox != null) {
                udta.addBox(htcBox);
            }
        }

        Box box = movie.getBox(GeoDataBox.class);
        if (box != null) {
            udta.addBox(box);
        }

        // Null means no user data box is needed; an empty udta is never returned.
        return udta.getBoxes().size() == 0 ? null : udta;
    }

    @Override
    protected DefaultMp4Builder$InterleaveChunkMdat newInterleaveChunkMdat(Movie movie) {
        return new BaseHtcMp4Builder$MyInterleaveChunkMdat(this, movie);
    }

    @Override
    public IsoFile build(Movie movie) {
        HtcBox$HTCMetaDataTable mdt = movie.getTable();

        IsoFile basicIsoFile = super.build(movie);
        if (mdt != null) {
            BaseHtcMp4Builder$MyInterleaveChunkMdat mdat = (BaseHtcMp4Builder$MyInterleaveChunkMdat) basicIsoFile.getBoxes(BaseHtcMp4Builder$MyInterleaveChunkMdat.class, true).get(0);
            HtcBox htcBox = (HtcBox)basicIsoFile.getBoxes(HtcBox.class, true).get(0);

            HtcBox$HTCMetaDataTable newMDT = (HtcBox$HTCMetaDataTable) mdt.clone();
            // The clone keeps the table itself, but its entries are rebuilt from nothing below.
            newMDT.clearEntries();
            // Only the first entry of each of these keys is carried over
            HtcBox$HTCMetaDataTable$KEY[] keys = new HtcBox$HTCMetaDataTable$KEY[]{
                    HtcBox$HTCMetaDataTable$KEY.DLen,
                    HtcBox$HTCMetaDataTable$KEY.HMTT,
                    HtcBox$HTCMetaDataTable$KEY.ZPTH,
                    HtcBox$HTCMetaDataTable$KEY.ZPTW,
                    HtcBox$HTCMetaDataTable$KEY.CamD
            };
            for (HtcBox$HTCMetaDataTable$KEY key : keys) {
                List list = mdt.cloneEntries(key);
                // Keys with no entries are skipped, so the new table can hold fewer than five
                // entries.
                if (list == null || list.size() == 0)
                    continue;
                ((List) newMDT.getEntries()).add(list.get(0));
            }

            // The table is attached only after this line, so the file size excludes it and marks
            // where it will start. A 5000-byte file places the table at offset 5000.
            htcBox.setOffset(basicIsoFile.getSize());
            htcBox.setTableSize(newMDT.getSize());
            mdat.setMetaDataTable(newMDT);
        }
        return basicIsoFile;
    }
}
