/*
 * Fills the MetaData fields for one video from the platform media store. load runs one query the
 * first time it is called, marks the object loaded whatever the outcome, and then notifies the
 * listener on the calling thread. The query reads only path, title, MIME type and size, so date,
 * dimensions, duration and bitrate keep the zero or null values set by reset.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.io.File;

public class DrmMetaData extends MetaData
{

    public DrmMetaData(Context context, Uri uri)
    {
        super(context, uri);
    }

    /**
     * Chooses the query target from the URI: media store video URIs are read directly, and any
     * other URI is looked up in the external video table by matching the _data column. Any
     * exception is logged and swallowed, which leaves fields not yet assigned at their reset
     * values.
     */
    private void queryDatabase(Context context, Uri uri)
    {
        Cursor cursor = null;
        ContentProviderClient client = null;
        if(DebugLog.isDebugEnabled())
            DebugLog.logInfo("DrmMetaData", (new StringBuilder("uri=")).append(uri).toString());
        if(uri == null)
            return;
        try
        {
            String s1 = uri.getScheme();
            String as[] = new String[4];
            as[0] = "_data";
            as[1] = "title";
            as[2] = "mime_type";
            as[3] = "_size";
            String s = "_data = ?";
            // By default the whole URI string is matched against _data; file URIs replace it with
            // their path below.
            String selectionArgs[] = new String[] { uri.toString() };
            if(s1 != null && s1.equals("file"))
            {
                String s2 = uri.getPath();
                File file = new File(s2);
                if(file.exists())
                {
                    // The canonical path resolves relative parts and symbolic links so it can
                    // match the path stored in _data; when the file is missing, the raw path is
                    // used as it is.
                    s2 = file.getCanonicalPath();
                } else
                {
                    DebugLog.logInfo("DrmMetaData", "[queryFromDatabase] File is not exist");
                }
                if(DebugLog.isDebugEnabled())
                {
                    DebugLog.logInfo("DrmMetaData", (new StringBuilder("File uri path:")).append(s2).toString());
                }
                selectionArgs = new String[] { s2 };
            }
            ContentResolver contentresolver = context.getContentResolver();
            if(contentresolver == null)
                return;
            Uri queryUri;
            // URIs already pointing into the video store are queried directly, anything else is matched by path
            if(uri != null && uri.toString().startsWith("content://media/external/video"))
            {
                s = null;
                selectionArgs = null;
                queryUri = uri;
            } else
            {
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            // Past this point the client and cursor are released in the finally block on every
            // path.
            client = contentresolver.acquireUnstableContentProviderClient(queryUri);
            if(client == null)
                return;
            cursor = client.query(queryUri, as, s, selectionArgs, null);
            if(cursor == null)
            {
                DebugLog.logInfo("DrmMetaData", "query failed");
                return;
            }
            if(DebugLog.isDebugEnabled())
                DebugLog.logInfo("DrmMetaData", (new StringBuilder("query ok size=")).append(cursor.getCount()).toString());
            // Only the first row is read; when the query returns no rows, getString throws and the
            // outer catch leaves the fields unset.
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            title = cursor.getString(1);
            mimeType = cursor.getString(2);
            try
            {
                // A null, non-numeric or larger-than-int size such as 3000000000 throws here; the
                // inner catch keeps fileSize at 0, while path, title and MIME type stay set.
                fileSize = Integer.parseInt(cursor.getString(3));
            }
            catch(Exception exception)
            {
                DebugLog.logWarningWithStack("DrmMetaData", exception);
            }
            if(DebugLog.isDebugEnabled())
            {
                DebugLog.logInfo("DrmMetaData", (new StringBuilder("[queryFromDatabase] Path=")).append(filePath).toString());
                DebugLog.logInfo("DrmMetaData", (new StringBuilder("[queryFromDatabase] Title=")).append(title).toString());
                DebugLog.logInfo("DrmMetaData", (new StringBuilder("[queryFromDatabase] MimeType=")).append(mimeType).toString());
            }
        }
        catch(Exception exception1)
        {
            if(DebugLog.isDebugEnabled())
                DebugLog.logWarning("DrmMetaData", (new StringBuilder("query exception ")).append(exception1).toString());
        }
        finally
        {
            if(client != null)
                client.release();
            if(cursor != null)
                cursor.close();
        }
    }

    @Override
    public void load()
    {
        if(!loaded)
        {
            queryDatabase(context, uri);
            // Set even when the query failed or returned early, so later load calls never retry
            // it.
            loaded = true;
            if(listener != null)
                listener.onLoaded(this);
        }
    }
}
