/*
 * Keeps a context and a video URI for callbacks to use. onCameraCompleted parses the video path
 * into videoUri and then hands the picture path, typed as image/jpeg, to r.a together with a scan
 * listener. That listener reaches back into this object for context and videoUri. convertMmpToMp
 * is static and only logs the result of r.a.
 */
package com.htc.video.utilities.e;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.htc.lib1.mediamanager.r;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class MMPHelper {
    private static final String CLASS_NAME = "MMPHelper";

    /**
     * Package-private so ScanCompletionListener can read it; set once by the constructor.
     */
    Context context = null;
    /**
     * Stays null until onCameraCompleted parses a path into it; the scan listener reads it.
     */
    Uri videoUri = null;
    /**
     * Built with a back reference to this helper, so its callback reads the current field values.
     */
    private MediaScannerConnection.OnScanCompletedListener scanListener = new ScanCompletionListener(this);

    public MMPHelper(Context context2) {
        this.context = context2;
    }

    public static Uri convertMmpToMp(Uri uri) {
        Uri newUri = r.a(uri, 1, null);
        DebugLog.logDebug(CLASS_NAME, "convertURI_MMPtoMP , uri = " + uri + ", new uri = " + newUri);
        return newUri;
    }

    public void onCameraCompleted(String video_path, String pic_path) {
        DebugLog.logDebug(CLASS_NAME, "onCameraCompleted , video_path = " + video_path);
        DebugLog.logDebug(CLASS_NAME, "onCameraCompleted , pic_path = " + pic_path);
        // Assigned before the r.a call below, so the value is in place when the listener reads it.
        this.videoUri = Uri.parse(video_path);
        DebugLog.logDebug(CLASS_NAME, "onCameraCompleted , mVideoUri = " + this.videoUri);
        r.a(this.context, new String[]{pic_path}, new String[]{"image/jpeg"}, this.scanListener);
    }
}
