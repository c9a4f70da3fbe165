/*
 * Wraps an input stream so that every byte consumed through read or skip adds to a running count.
 * It also decodes big-endian ints and longs from an 8-byte scratch buffer that the reads share.
 * readInt and readLong fill the buffer through readFully, which calls the overridden
 * three-argument read, so those bytes are counted too. skipTo uses the count to advance to an
 * absolute stream position.
 */
package com.htc.video.utilities.counting;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CountingDataInputStream extends FilterInputStream {

    /**
     * Total bytes returned by the overridden read and skip methods; skipTo measures its distance
     * from this value.
     */
    private int bytesRead = 0;
    private final byte[] buffer = new byte[8];
    /**
     * The ByteBuffer views the same array in its default big-endian order, so bytes 00 00 01 00
     * decode as 256.
     */
    private final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

    protected CountingDataInputStream(InputStream in) {
        super(in);
    }

    public int readInt() throws IOException {
        readFully(buffer, 0, 4);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.getInt();
    }

    public void skipFully(long count) throws IOException {
        // A skip may return fewer bytes than requested; only a failed single-byte read ends the stream early.
        while (count > 0) {
            long skipped = skip(count);
            if (skipped <= 0) {
                if (read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        // Reads until length bytes arrive; reaching end of stream first is an error.
        while (length > 0) {
            int rc = read(buffer, offset, length);
            if (rc < 0) throw new EOFException();
            offset += rc;
            length -= rc;
        }
    }

    public long readUnsignedInt() throws IOException {
        // Masking keeps the low 32 bits as a non-negative long, so an int of -1 becomes
        // 4294967295.
        return (long) readInt() & 0xffffffffL;
    }

    public void skipTo(long newpos) throws IOException {
        long diff = newpos - bytesRead;
        // Checked only when assertions are enabled. Otherwise a negative distance skips
        // nothing.
        assert (diff >= 0);
        skipFully(diff);
    }

    public long readLong() throws IOException {
        readFully(buffer, 0, 8);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.getLong();
    }

    @Override
    public int read() throws IOException {
        int c = in.read();
        // End of stream (-1) leaves the count unchanged.
        bytesRead += (c >= 0) ? 1 : 0;
        return c;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int rc = in.read(buffer);
        bytesRead += (rc >= 0) ? rc : 0;
        return rc;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int rc = in.read(buffer, offset, length);
        bytesRead += (rc >= 0) ? rc : 0;
        return rc;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = in.skip(byteCount);
        // Skipped bytes count as consumed, which keeps skipTo positions consistent with the bytes
        // that were read.
        bytesRead += skipped;
        return skipped;
    }

}
