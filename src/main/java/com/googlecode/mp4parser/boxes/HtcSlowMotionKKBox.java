/*
 * Reads and writes a full box of type "dtah". After the version-and-flags header, its payload
 * holds a four-character mode code, an unsigned 32-bit version and an unsigned 32-bit scale, and
 * the box exposes these through IHtcSlowMotion. It counts as slow motion only when the mode code
 * equals "slmt".
 */
package com.googlecode.mp4parser.boxes;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.ByteBuffer;

public class HtcSlowMotionKKBox extends AbstractFullBox implements IHtcSlowMotion {
    public static final String TYPE = "dtah";
    public static final String SLOW_MOTION_TAG = "slmt";

    private String mode;
    private long slowMotionVersion;
    private long scale;

    public HtcSlowMotionKKBox() {
        super(TYPE);
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        mode = IsoTypeReader.read4cc(content);
        slowMotionVersion = IsoTypeReader.readUInt32(content);
        scale = IsoTypeReader.readUInt32(content);
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        // Writes the fields in the order _parseDetails reads them; changing only one of the two
        // orders breaks round trips.
        writeVersionAndFlags(byteBuffer);
        byteBuffer.put(IsoFile.fourCCtoBytes(mode));
        IsoTypeWriter.writeUInt32(byteBuffer, slowMotionVersion);
        IsoTypeWriter.writeUInt32(byteBuffer, scale);
    }

    @Override
    protected long getContentSize() {
        // Fixed 16 bytes: 4 for version and flags, 4 for the mode code, and 4 each for version and
        // scale.
        return 4 + 4 + 4 + 4;
    }

    @Override
    public boolean isSlowMotion() {
        return SLOW_MOTION_TAG.equals(mode);
    }

    @Override
    public long getSlowMotionVersion() {
        return slowMotionVersion;
    }

    @Override
    public long getSlowMotionScale() {
        return scale;
    }
}
