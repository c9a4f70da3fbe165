/*
 * The frame is compressed to JPEG at quality 75, and the stream is closed before ExifInterface
 * reopens the same path, sets whichever tags the bundle supplies, and saveAttributes rewrites the
 * file with them. A missing path or bitmap, a parent folder that cannot be made, or a failed
 * encode throws IOException before any tag is written. A file that was already created stays on
 * disk when a later step throws.
 */
package com.htc.video.utilities.exif;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a captured video frame as a JPEG to the bundle's "pic_path" and tags it with the GPS
 * position ("gps_latitude", "gps_longitude"), the GPS time ("gps_modifiedtime") and the camera
 * ("camera_id") when the bundle has them.
 */
public class ExifWriter {
    private static final int JPEG_QUALITY = 75;

    public static void write(Bundle bundle, Bitmap bitmap) throws IOException {
        String path = bundle.getString("pic_path");
        if (path == null || bitmap == null) {
            throw new IOException("nothing to write: " + path);
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot encode " + path);
            }
        } finally {
            out.close();
        }

        ExifInterface exif = new ExifInterface(path);
        if (bundle.containsKey("gps_latitude") && bundle.containsKey("gps_longitude")) {
            double latitude = bundle.getDouble("gps_latitude");
            double longitude = bundle.getDouble("gps_longitude");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
            // toRational drops the sign, so the hemisphere goes in the reference tag: latitude
            // -33.5 gives "33/1,30/1,0/1000" with "S".
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
        }
        long gpsTime = bundle.getLong("gps_modifiedtime", 0L);
        // Zero, which is also the value when the key is absent, skips both GPS stamps.
        if (gpsTime > 0L) {
            SimpleDateFormat date = new SimpleDateFormat("yyyy:MM:dd", Locale.US);
            SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Both stamps are in UTC, so gpsTime 90061000 gives the date "1970:01:02" and the time
            // "01:01:01".
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, date.format(new Date(gpsTime)));
            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, time.format(new Date(gpsTime)));
        }
        if (bundle.containsKey("camera_id")) {
            exif.setAttribute(ExifInterface.TAG_IMAGE_UNIQUE_ID, "camera_" + bundle.getInt("camera_id"));
        }
        exif.saveAttributes();
    }

    /**
     * Degrees as EXIF "d/1,m/1,s/1000" rationals, e.g. 25.5 gives "25/1,30/1,0/1000".
     */
    private static String toRational(double degrees) {
        double value = Math.abs(degrees);
        int d = (int) value;
        value = (value - d) * 60;
        int m = (int) value;
        // Seconds are kept in thousandths: 25.5125 gives 30.75 minutes, so m is 30 and s is
        // round(0.75 * 60000) = 45000, making "25/1,30/1,45000/1000".
        int s = (int) Math.round((value - m) * 60000);
        return d + "/1," + m + "/1," + s + "/1000";
    }
}
