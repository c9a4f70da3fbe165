/*
 * Copies one byte region of a file into a writable channel by memory-mapping that region
 * read-only. The file comes from a path or from an open descriptor, and getSize reports the
 * region's length so a caller can count it before writing.
 */
package com.googlecode.mp4parser.authoring.builder;

import lombok.SneakyThrows;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Binary data read from a file descriptor or a file path.
 */
class BaseHtcMp4Builder$BinaryData {
    private final FileDescriptor mSrcFileDescriptor;
    private final String mFilePath;
    private long mOffset;
    private long mSize;

    public BaseHtcMp4Builder$BinaryData(FileDescriptor srcFileDescriptor, String filePath, long offset, long size) {
        this.mSrcFileDescriptor = srcFileDescriptor;
        this.mFilePath = filePath;
        this.mOffset = offset;
        this.mSize = size;
    }

    /**
     * Lombok rethrows checked IOExceptions from opening, mapping or writing without declaring
     * them.
     */
    @SneakyThrows
    public void getContent(WritableByteChannel writableByteChannel) {
        if (mSrcFileDescriptor == null && mFilePath == null)
            return;
        // When both are given the path wins, so the descriptor is used only when mFilePath is
        // null.
        FileInputStream is = mFilePath != null ?
                new FileInputStream(mFilePath) :
                new FileInputStream(mSrcFileDescriptor);
        try {
            // The map covers mSize bytes from mOffset; offset 100 and size 50 map bytes 100 to
            // 149.
            MappedByteBuffer mappedRegion = is.getChannel().
                    map(FileChannel.MapMode.READ_ONLY, mOffset, mSize);
            writableByteChannel.write(mappedRegion);
        } finally {
            // A stream opened from the path is owned here; the caller's descriptor stays open.
            if (mFilePath != null)
                is.close();
        }
    }

    public long getSize() {
        return mSize;
    }

}
