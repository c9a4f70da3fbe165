/*
 * Extends the default interleaved mdat so that extra bytes follow the sample data: an optional
 * binary region, then an optional HTC metadata table. getSize and writeMdat take these in the same
 * order, so the size counts exactly what is written.
 */
package com.googlecode.mp4parser.authoring.builder;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public class BaseHtcMp4Builder$MyInterleaveChunkMdat extends DefaultMp4Builder$InterleaveChunkMdat {
    private BaseHtcMp4Builder$BinaryData mZJPGBinary = null;
    HtcBox$HTCMetaDataTable mTable = null;

    final BaseHtcMp4Builder mBuilder;

    public BaseHtcMp4Builder$MyInterleaveChunkMdat(BaseHtcMp4Builder builder, Movie dataSource) {
        super(builder, dataSource);
        this.mBuilder = builder;
    }

    @Override
    public long getSize() {
        // A base of 1000 bytes plus a 40-byte table and no binary region gives 1040.
        return super.getSize()
                + (mZJPGBinary != null ? mZJPGBinary.getSize() : 0)
                + (mTable != null ? mTable.getSize() : 0);
    }

    public void setMetaDataTable(HtcBox$HTCMetaDataTable table) {
        mTable = table;
    }

    @Override
    public void writeMdat(WritableByteChannel writableByteChannel) throws IOException {
        super.writeMdat(writableByteChannel);
        if (mZJPGBinary != null) {
            mZJPGBinary.getContent(writableByteChannel);
        }

        if (mTable != null) {
            mTable.getContent(writableByteChannel);
        }
    }
}
