/*
 * Resolves a video uri to a MediaStore row id and sends that id as a weight record to a service
 * component through an explicit intent. notifyShowBox calls getMediaId, parses the result, and for
 * a non-negative id calls submitWeight with source 1, weight 25 and value "1". getMediaId takes
 * content uris from their last path segment and returns null for http and rtsp. For file uris or
 * uris without a scheme, it queries the media provider by _data path. Failures are logged and
 * never thrown to the caller.
 */
package com.htc.video.utilities.shoebox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class ShoeBoxHelper {

    /**
     * Returns null when nothing resolves or any step throws. The content branch returns the last
     * segment without checking that it is numeric.
     */
    private static String getMediaId(Context context, Uri uri) {
        String contentId = null;
        ContentProviderClient provider = null;
        Cursor mCursor = null;

        try {
            // Only the file branch replaces contentUri with the external video table. Any other
            // scheme, or none, queries the uri itself and matches _data against the full uri
            // string.
            Uri contentUri = uri;
            String scheme = uri.getScheme();
            String[] projection = {
                MediaStore.Video.Media._ID
                };
            // the path is bound as an argument so quotes in it cannot break the query
            String where = "_data = ?";
            String[] whereArgs = { uri.toString() };

            if (scheme != null) {
                if (scheme.equals("file")) {
                    String uriString = uri.getPath();
                    File uriFile = new File(uriString);

                    // Uses the canonical form, with . and .. and symbolic links resolved, only
                    // when the file exists; otherwise the raw path is used.
                    if (uriFile.exists()) {
                        uriString = uriFile.getCanonicalPath();
                    }

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logInfo("ShoeBoxHelper", "File uri path:" + uriString);
                    }

                    whereArgs = new String[] { uriString };
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (scheme.equals("content")) {
                    String uriString = uri.getPath();
                    int posIndex = uriString.lastIndexOf('/');
                    contentId = uriString.substring(posIndex + 1);
                    return contentId;
                } else if (scheme.equals("http") || scheme.equals("rtsp")) {
                    return null;
                }
            }

            ContentResolver resolver = context.getContentResolver();

            if (resolver == null) {
                return null;
            }

            // An unstable client means a crash in the provider surfaces as an exception here
            // instead of ending this process.
            provider = resolver.acquireUnstableContentProviderClient(contentUri);

            if (provider == null) {
                return null;
            }

            mCursor = provider.query(contentUri, projection, where, whereArgs, null);

            if (mCursor != null) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("ShoeBoxHelper", "query ok size=" + mCursor.getCount());
                }

                // On an empty cursor moveToFirst fails, getString throws, and the catch leaves
                // contentId null.
                mCursor.moveToFirst();
                contentId = mCursor.getString(0);
            } else {
                DebugLog.logInfo("ShoeBoxHelper", "query failed");
            }
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logWarning("ShoeBoxHelper", "query exception " + e);
            }
        } finally {
            // Runs on every path, including the early returns, so the provider is released and the
            // cursor closed.
            if (provider != null) {
                provider.release();
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return contentId;
    }

    /**
     * Wraps a single record in a one-element list, which is the shape the "weights" extra carries
     * with command 2. A failure to start the service is only logged.
     */
    private static void submitWeight(Activity activity,
            int sourceId,
            Long contentId, int weight,
            String value) {
        DebugLog.logInfo("ShoeBoxHelper", "notifyShowBox id = " + contentId);
        ArrayList<Bundle> weights = new ArrayList<Bundle>();
        Bundle bundle = new Bundle();
        bundle.putInt("source", sourceId);
        bundle.putLong("fid", contentId);
        bundle.putInt("weight", weight);
        bundle.putString("value",   value);
        weights.add(bundle);

        try {
            Intent intent = new Intent("com.htc.zero.SUBMIT");
            intent.setComponent(new ComponentName("com.htc.zero",
                                                  "com.htc.zero.engine.RelevanceEngine"));
            intent.putExtra("command", 2);
            intent.putParcelableArrayListExtra("weights", weights);
            activity.startService(intent);
        } catch (Exception e) {
            DebugLog.logInfo("ShoeBoxHelper", "failed to notifyShoeBox");
        }
    }

    public static void notifyShowBox(Activity activity, Uri branchUri) {
        if (activity == null || branchUri == null) {
            return;
        }

        DebugLog.logDebug("ShoeBoxHelper", "notifyShowBox uri = " + branchUri);
        String contentId = getMediaId(activity, branchUri);

        if (contentId == null) {
            DebugLog.logWarning("ShoeBoxHelper", "notifyShoeBox failed no content id ");
        } else {
            try {
                // A non-numeric id, such as a content segment that is not a number, throws
                // NumberFormatException, which is caught below, so nothing is submitted.
                Long id = Long.parseLong(contentId);
                DebugLog.logInfo("ShoeBoxHelper", "notifyShowBox content id = " + id);

                // Negative ids are not submitted.
                if (id >= 0) {
                    submitWeight(activity, 1,
                                 id, 25, "1");
                }
            } catch (Exception ex) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logWarningWithStack("ShoeBoxHelper", ex);
                }
            }
        }
    }
}
