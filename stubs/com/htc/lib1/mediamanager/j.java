/*
 * Stand-in for the media manager (the maker's media provider that wraps MediaStore). Its URIs are
 * MediaStore URIs under its own authority; scans go through MediaScannerConnection.
 */
package com.htc.lib1.mediamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class j {
    private static final String TAG = "MediaManager";
    /** Authority of the media manager's own URIs. */
    static final String AUTHORITY = "com.htc.mediamanager";
    /** Columns that a new item takes over from the item it was made from. */
    private static final String[] CLONED_COLUMNS = {
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.LATITUDE,
            MediaStore.Video.VideoColumns.LONGITUDE,
            MediaStore.Video.VideoColumns.DESCRIPTION,
    };

    /** Media-manager URI to MediaStore URI; other URIs come back unchanged. */
    public static Uri a(Uri uri) {
        return swapAuthority(uri, AUTHORITY, MediaStore.AUTHORITY);
    }

    /** MediaStore URI to media-manager URI; other URIs come back unchanged. */
    public static Uri b(Uri uri) {
        return swapAuthority(uri, MediaStore.AUTHORITY, AUTHORITY);
    }

    private static Uri swapAuthority(Uri uri, String from, String to) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || !from.equals(uri.getAuthority())) {
            return uri;
        }
        return uri.buildUpon().authority(to).build();
    }

    /** Copies the source item's descriptive columns to each new item; false when none could be. */
    public static boolean a(Context context, Uri src, ArrayList<Uri> dst, Bundle extras) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        try (Cursor c = resolver.query(a(src), CLONED_COLUMNS, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            for (int i = 0; i < CLONED_COLUMNS.length; i++) {
                if (!c.isNull(i)) {
                    values.put(CLONED_COLUMNS[i], c.getString(i));
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "clone: cannot read " + src, e);
            return false;
        }
        boolean updated = false;
        for (Uri uri : dst) {
            try {
                updated |= values.size() == 0 || resolver.update(a(uri), values, null, null) > 0;
            } catch (RuntimeException e) {
                Log.w(TAG, "clone: cannot update " + uri, e);
            }
        }
        return updated;
    }

    /** Scans the files into MediaStore; the scanner calls the listener once per file. */
    public static void a(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, listener);
    }
}
