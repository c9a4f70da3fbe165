/*
 * Keeps the table as a list of key and byte array pairs in file order. parse fills the list from a
 * buffer, getSize and getContent write it back in the same layout, and cloneEntries and clone hand
 * out copies.
 */
package com.googlecode.mp4parser.boxes;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HTC metadata table that follows the mdat box. Each entry is written as its key's four
 * characters, a 32-bit length and that many bytes; entries of unknown keys are skipped on read.
 */
public class HtcBox$HTCMetaDataTable implements Cloneable {
    private ArrayList<Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]>> mEntries = new ArrayList<>();

    public static HtcBox$HTCMetaDataTable parse(ByteBuffer buffer) {
        HtcBox$HTCMetaDataTable table = new HtcBox$HTCMetaDataTable();
        // Eight bytes is the smallest entry, four for the key and four for the length; fewer
        // trailing bytes are left unread.
        while (buffer.remaining() >= 8) {
            String key = IsoTypeReader.read4cc(buffer);
            // The length is capped by the bytes left, so a truncated last entry yields a shorter
            // value instead of an underflow.
            byte[] value = new byte[(int) Math.min(IsoTypeReader.readUInt32(buffer), buffer.remaining())];
            buffer.get(value);
            // An unknown key's bytes are read past but not kept; repeated entries of a known key
            // are all kept in order.
            for (HtcBox$HTCMetaDataTable$KEY k : HtcBox$HTCMetaDataTable$KEY.values()) {
                if (k.name().equals(key)) {
                    table.mEntries.add(new AbstractMap.SimpleEntry<>(k, value));
                }
            }
        }
        return table;
    }

    public List<Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]>> getEntries() {
        // The live list: changes made through it change the table.
        return mEntries;
    }

    public void clearEntries() {
        mEntries.clear();
    }

    /** Copies of the entries with the given key. */
    public List<Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]>> cloneEntries(HtcBox$HTCMetaDataTable$KEY key) {
        List<Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]>> list = new ArrayList<>();
        for (Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]> e : mEntries) {
            if (e.getKey() == key) {
                // Each value array is cloned, so changes to the copies leave this table alone.
                list.add(new AbstractMap.SimpleEntry<>(key, e.getValue().clone()));
            }
        }
        return list;
    }

    public long getSize() {
        long size = 0;
        for (Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]> e : mEntries) {
            // Two entries of 4 and 10 bytes give 8 + 4 + 8 + 10 = 30.
            size += 8 + e.getValue().length;
        }
        return size;
    }

    public void getContent(WritableByteChannel channel) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate((int) getSize());
        for (Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]> e : mEntries) {
            buffer.put(IsoFile.fourCCtoBytes(e.getKey().name()));
            IsoTypeWriter.writeUInt32(buffer, e.getValue().length);
            buffer.put(e.getValue());
        }
        // The puts left the position at the end; rewinding writes from the start.
        buffer.rewind();
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    @Override
    public Object clone() {
        try {
            // Only the list is new. The copy shares the entry objects and their byte arrays, so
            // adding or removing entries is kept separate, but changing a value's bytes shows in
            // both tables.
            HtcBox$HTCMetaDataTable copy = (HtcBox$HTCMetaDataTable) super.clone();
            copy.mEntries = new ArrayList<>(mEntries);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
