package com.htc.video.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seek support that the player asks of a DLNA server's item. */
@RunWith(RobolectricTestRunner.class)
public class DmcHelperTest {

    /** A media server whose items offer time seek only. */
    public static class TimeSeekServer extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            // Every URI gets the same protocolInfo; in DLNA.ORG_OP the first digit is time seek
            // and the second byte-range seek, so 10 means time seek only.
            return "http-get:*:video/mp4:DLNA.ORG_OP=10;DLNA.ORG_FLAGS=01700000000000000000000000000000";
        }

        /**
         * The other operations hold no data and return null or 0.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void operationFieldTenMeansTimeSeekOnly() {
        Robolectric.setupContentProvider(TimeSeekServer.class, "dlna");
        DmcHelper helper = new DmcHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.isTimeSeekable("http://media-server/video.mp4"));
        assertFalse(helper.isByteSeekable("http://media-server/video.mp4"));
        assertTrue(helper.isFlagSupported("http://media-server/video.mp4"));
    }
}
