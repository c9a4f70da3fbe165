package com.googlecode.mp4parser.boxes;

import com.coremedia.iso.IsoTypeReaderVariable;
import com.coremedia.iso.IsoTypeWriterVariable;
import com.googlecode.mp4parser.AbstractBox;

import java.nio.ByteBuffer;

/**
 * User data box that points at the HTC metadata table stored after the mdat box: its file
 * offset and size, 8 bytes each, so the box keeps its size when they change.
 */
public class HtcBox extends AbstractBox {
    public static final String TYPE = "htcb";

    private long offset;
    private long tableSize;

    public HtcBox() {
        super(TYPE);
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {
        offset = IsoTypeReaderVariable.read(content, 8);
        tableSize = IsoTypeReaderVariable.read(content, 8);
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        IsoTypeWriterVariable.write(offset, byteBuffer, 8);
        IsoTypeWriterVariable.write(tableSize, byteBuffer, 8);
    }

    @Override
    protected long getContentSize() {
        return 16;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getTableSize() {
        return tableSize;
    }

    public void setTableSize(long tableSize) {
        this.tableSize = tableSize;
    }
}
