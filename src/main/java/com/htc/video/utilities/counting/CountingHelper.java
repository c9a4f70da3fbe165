package com.htc.video.utilities.counting;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the capture facts of a video that a frame taken from it carries on: the camera that
 * recorded it (-1 when the file does not tell) and the time of its location fix (0 when it has no
 * location).
 */
public class CountingHelper {
    private static final String TAG = "CountingHelper";
    private long cameraId = -1L;
    private long gpsTime = 0L;

    public void load(Context context, Uri uri) {
        this.cameraId = -1L;
        this.gpsTime = 0L;
        if (context == null || uri == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            String date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (location != null && date != null) {
                this.gpsTime = parseDate(date);
            }
        } catch (RuntimeException ex) {
            DebugLog.logWarning(TAG, "load failed: " + ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                DebugLog.logWarning(TAG, "release failed: " + ex);
            }
        }
    }

    /**
     * The retriever gives the date as "yyyyMMdd'T'HHmmss.SSS'Z'" in UTC.
     */
    private static long parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException ex) {
            return 0L;
        }
    }

    public long getCameraId() {
        return this.cameraId;
    }

    public long getGpsTime() {
        return this.gpsTime;
    }
}
