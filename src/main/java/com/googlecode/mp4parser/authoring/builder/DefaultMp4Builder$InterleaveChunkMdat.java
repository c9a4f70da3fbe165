/*
 * Gathers the samples of every track into one list when constructed, in the movie's track order,
 * and writes them as an mdat box. getSize gives 16 plus the sum of the sample limits; getBox
 * writes the header and then calls writeMdat for the samples. The builder sums its chunk offsets
 * over the same tracks in the same order, so the two must stay in step.
 */
package com.googlecode.mp4parser.authoring.builder;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeWriter;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ContainerBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * The mdat box of a built file: a 16-byte header with a 64-bit size, then the samples of each
 * track in turn. Subclasses may append data by overriding getSize and writeMdat together.
 */
public class DefaultMp4Builder$InterleaveChunkMdat implements Box {
    static final int HEADER_SIZE = 16;

    /**
     * Read only for its cancel flag, which is checked before each sample is written.
     */
    private final DefaultMp4Builder mBuilder;
    private final List<ByteBuffer> mSamples = new ArrayList<ByteBuffer>();
    private ContainerBox mParent;

    public DefaultMp4Builder$InterleaveChunkMdat(DefaultMp4Builder builder, Movie movie) {
        mBuilder = builder;
        for (Track track : movie.getTracks()) {
            mSamples.addAll(track.getSamples());
        }
    }

    public ContainerBox getParent() {
        return mParent;
    }

    public void setParent(ContainerBox parent) {
        mParent = parent;
    }

    public String getType() {
        return "mdat";
    }

    /**
     * Two samples of 100 and 50 bytes give 16 + 100 + 50 = 166.
     */
    public long getSize() {
        long size = HEADER_SIZE;
        for (ByteBuffer sample : mSamples) {
            size += sample.limit();
        }
        return size;
    }

    public void parse(ReadableByteChannel channel, ByteBuffer header, long size, BoxParser parser) {
        throw new UnsupportedOperationException("an mdat box being built is not parsed");
    }

    public void getBox(WritableByteChannel channel) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE);
        // A 32-bit size of 1 means the real size follows the type as a 64-bit field, so the header
        // takes 4 + 4 + 8 = 16 bytes.
        IsoTypeWriter.writeUInt32(header, 1);
        header.put(IsoFile.fourCCtoBytes(getType()));
        IsoTypeWriter.writeUInt64(header, getSize());
        // The puts left the position at 16; without rewinding, nothing would be written.
        header.rewind();
        write(channel, header);
        writeMdat(channel);
    }

    /** Writes the content after the header. */
    public void writeMdat(WritableByteChannel channel) throws IOException {
        for (ByteBuffer sample : mSamples) {
            if (mBuilder.isCancelled()) {
                throw new IOException("writing canceled");
            }
            // A duplicate has its own position, so the shared sample buffer is left as it was, and
            // rewinding writes bytes 0 up to the limit, as getSize counts them.
            ByteBuffer b = sample.duplicate();
            b.rewind();
            write(channel, b);
        }
    }

    private static void write(WritableByteChannel channel, ByteBuffer b) throws IOException {
        // A channel may write only part of the buffer in one call.
        while (b.hasRemaining()) {
            channel.write(b);
        }
    }
}
