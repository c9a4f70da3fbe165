/*
 * Holds the payload of a box of type "©xyz" as an opaque byte array. Parsing copies every
 * remaining byte, and writing puts them back unchanged; before any parse it writes nothing and
 * reports size zero.
 */
package com.googlecode.mp4parser.boxes;

import com.googlecode.mp4parser.AbstractBox;

import java.nio.ByteBuffer;

public class GeoDataBox extends AbstractBox {
    private byte[] content = null;

    public GeoDataBox() {
        super("©xyz");
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {
        this.content = new byte[content.remaining()];
        content.get(this.content, 0, this.content.length);
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        if (null != content) {
            byteBuffer.put(content, 0, content.length);
        }
    }

    @Override
    protected long getContentSize() {
        return null != content ? content.length : 0;
    }
}
