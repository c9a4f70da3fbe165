/*
 * Receives scan results for MMPHelper. When a path and URI arrive, it puts the URI into a
 * one-element list. It then passes that list to r.a with the helper's context and stored videoUri.
 */
package com.htc.video.utilities.e;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.htc.lib1.mediamanager.r;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.ArrayList;

class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    final MMPHelper mmpHelper;

    ScanCompletionListener(MMPHelper mmpHelper2) {
        this.mmpHelper = mmpHelper2;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        DebugLog.logDebug("MMPHelper", "onScanCompleted , path = " + path + ", uri = " + uri);
        ArrayList<Uri> alUri = new ArrayList<>();
        alUri.add(uri);
        try {
            // Reads the helper's fields at callback time, so it uses whichever videoUri
            // onCameraCompleted set last.
            r.a(this.mmpHelper.context, this.mmpHelper.videoUri, alUri, null);
        } catch (Exception e) {
            DebugLog.logWarningWithStack("MMPHelper", e);
        }
    }
}
