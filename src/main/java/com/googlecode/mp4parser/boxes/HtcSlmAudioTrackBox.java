/*
 * Track box whose type is replaced by "htka" after the TrackBox constructor runs, logging that
 * code.
 */
package com.googlecode.mp4parser.boxes;

import com.coremedia.iso.boxes.TrackBox;
import com.htc.trimslow.utils.Log;

public class HtcSlmAudioTrackBox extends TrackBox {
    public static final String TYPE = "htka";

    public HtcSlmAudioTrackBox() {
        super();
        type = TYPE;
        Log.d(getClass().getSimpleName(), "box fourcc:" + TYPE);
    }
}
