package com.googlecode.mp4parser;

import android.content.Context;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ContainerBox;
import com.coremedia.iso.boxes.mdat.MediaDataBox;

/**
 * Helpers for the HTC additions: parses boxes that the library's aspect does not parse for
 * them, and gives the place of an mdat box in its file.
 */
public final class HtcMp4Support {
    private HtcMp4Support() {
    }

    /**
     * The HTC boxes are mapped in isoparser-custom.properties on the class path, so no context
     * is needed to find them.
     */
    public static void setAppContext(Context context) {
    }

    /** Parses the box and, for a container, every box inside it (mdat stays unread). */
    public static void parseAll(Box box) {
        if (box instanceof AbstractBox && !((AbstractBox) box).isParsed()) {
            ((AbstractBox) box).parseDetails();
        }
        if (box instanceof ContainerBox) {
            for (Box child : ((ContainerBox) box).getBoxes()) {
                parseAll(child);
            }
        }
    }

    /** File offset of the mdat box's content. */
    public static long getMediaDataBoxStartPos(MediaDataBox mdat) {
        long pos = mdat.getHeader().limit();
        for (Box b : mdat.getParent().getBoxes()) {
            if (b == mdat) {
                break;
            }
            pos += b.getSize();
        }
        return pos;
    }

    public static long getContentSize(MediaDataBox mdat) {
        return mdat.getSize() - mdat.getHeader().limit();
    }
}
