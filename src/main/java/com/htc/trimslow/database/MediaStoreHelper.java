/*
 * Wraps MediaStore video lookups and media scanning behind static methods. The lookups acquire a
 * ContentProviderClient through getContentProviderCleint. They query MediaStore, then close the
 * cursor and release the client in a finally block. scanFile turns a listener callback into a
 * blocking call by having the calling thread wait on a lock until the listener notifies it.
 * cloneSources and scanFile pass their work to j.a.
 */
package com.htc.trimslow.database;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.htc.lib1.mediamanager.j;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.DBUtils;
import com.htc.trimslow.utils.Log;

import java.util.ArrayList;

public class MediaStoreHelper {
    static final String TAG = MediaStoreHelper.class.getSimpleName();

    public static boolean cloneSources(Context context, Uri src, Uri dst) {
        Log.d(TAG, "+++ cloneSources() - srcUri: " + src + "  dstUri: " + dst);
        // The destination is wrapped in a one-element list because j.a takes a list. The boolean
        // it returns is passed straight back.
        ArrayList<Uri> sources = new ArrayList<Uri>(1);
        sources.add(dst);
        boolean result = j.a(context, src, sources, null);
        Log.d(TAG, "--- cloneSources() - result: " + result);
        return result;
    }

    public static ContentProviderClient getContentProviderCleint(Context context) {
        ContentProviderClient cpc = null;
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // The unstable client is owned by the caller, which must release it. Callers here use
            // DBUtils.releaseProviderClient. Returns null when context is null.
            cpc = contentResolver.acquireUnstableContentProviderClient(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        return cpc;
    }

    public static ContentValues getContentValuesByFilePath(Context context, String filePath) {
        ContentValues cv = new ContentValues();
        Cursor c = null;
        ContentProviderClient cpc = getContentProviderCleint(context);
        if (cpc != null) {
            try {
                // Matches rows whose DATA column equals filePath exactly. The path is bound as a
                // selection argument rather than concatenated into the query.
                c = cpc.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + "=?", new String[] {
                        filePath
                }, null);
                if (c == null || c.getCount() == 0) {
                    Log.w(TAG, "Query result cursor is empty");
                    return null;
                }
                // Only the first matching row is copied when several share the path.
                c.moveToFirst();
                DatabaseUtils.cursorRowToContentValues(c, cv);
            } catch (Exception e) {
                Log.w(TAG, "getContentValuesByFilePath fail : " + e.getMessage(), e);
                // Any exception, like an empty result or a missing provider client, gives null, so
                // callers cannot tell a failed query from an absent row. The finally block still
                // closes the cursor and releases the client on these early returns.
                return null;
            } finally {
                DBUtils.closeCursor(c);
                DBUtils.releaseProviderClient(cpc);
            }
        } else {
            Log.w(TAG, "Query result cursor is empty");
            return null;
        }
        return cv;
    }

    /**
     * @param context
     * @param uri content or file uri
     * @return path of video refer to the uri.
     */
    public static String getFilePath(Context context, Uri uri) {
        Log.d(TAG, "+++ getFilePath() - uri: " + uri);
        String filePath = null;
        if (uri != null) {
            Log.d(TAG, "uri: " + uri);
            // Content URIs are queried for their DATA column, and file URIs are converted locally.
            // Any other scheme, or a null uri, leaves filePath null.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                ContentProviderClient cpc = getContentProviderCleint(context);
                if (cpc != null) {
                    Cursor c = null;
                    try {
                        c = cpc.query(uri, null, null, null, null);
                        if (c == null || !c.moveToFirst()) {
                            Log.w(TAG, "cursor is null");
                        } else {
                            filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        }
                    } catch (RemoteException e) {
                        Log.w(TAG, e.getMessage(), e);
                    } finally {
                        DBUtils.releaseProviderClient(cpc);
                        DBUtils.closeCursor(c);
                    }
                } else {
                    Log.w(TAG, "Can't get content provider client");
                }
            } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                filePath = CommonUtils.getUriPath(uri);
            }
        }
        Log.d(TAG, "--- getFilePath() - filePath: " + filePath);
        return filePath;
    }

    public static Uri scanFile(Context context, String path) {
        Log.d(TAG, "+++ scanFile() - path: " + path);
        final Object lock = new Object();
        final Bundle bundle = new Bundle();
        MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.d(TAG, "+++ onScanCompleted - path: " + path + "  uri: " + uri);
                // The result is stored before notify, so the waiting thread reads it as soon as it
                // wakes.
                bundle.putParcelable("KEY_SCAN_RESULT_URI", uri);
                synchronized (lock) {
                    lock.notify();
                }
                Log.d(TAG, "--- onScanCompleted");
            }
        };
        // The lock is held while the scan is started. A listener running on another thread must
        // acquire the lock to notify, and it can only do so after wait releases the lock, so the
        // notify cannot be lost.
        synchronized (lock) {
            j.a(context, new String[] {
                    path
            }, null, listener);
            try {
                Log.d(TAG, "wait MediaManager.scanFile() start");
                lock.wait();
                Log.d(TAG, "wait MediaManager.scanFile() leave");
            } catch (InterruptedException e) {
                // On interruption the wait ends early, and the method returns whatever URI the
                // bundle holds at that point, possibly null.
                Log.d(TAG, e.getMessage(), e);
            }
        }
        Uri result = bundle.getParcelable("KEY_SCAN_RESULT_URI");
        Log.d(TAG, "--- scanFile() - result: " + result);
        return result;
    }

}
