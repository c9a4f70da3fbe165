/*
 * Resolves a video Uri to a file path and stores whether that file's slow-motion scale is
 * positive. File Uris give their path directly, and content Uris are looked up through the media
 * store's DATA column. a(Context, Uri) does the check and a() returns the stored answer, so a()
 * reflects only the last check.
 */
package com.htc.lib1.exo.c.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.htc.trimslow.utils.Mp4VideoUtil;

/**
 * Tells whether a video is a slow-motion clip: a local MP4 whose slow-motion box reports a scale.
 */
public class c {
    private boolean slowMotion = false;

    public void a(Context context, Uri uri) {
        // Cleared first, so an early return or a failed lookup leaves false instead of the
        // previous clip's answer.
        slowMotion = false;
        String path = null;
        if (uri == null) {
            return;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // A failing query counts as no path, so the clip is reported as not slow motion.
                path = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (path != null) {
            // A scale of 0 or below, meaning no slow-motion box, counts as normal video.
            slowMotion = Mp4VideoUtil.getSlowMotionScale(context, path) > 0;
        }
    }

    public boolean a() {
        return slowMotion;
    }
}
