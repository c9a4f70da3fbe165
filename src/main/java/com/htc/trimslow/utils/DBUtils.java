/*
 * Static helpers that close a Cursor or release a ContentProviderClient and do nothing when given
 * null.
 */
package com.htc.trimslow.utils;

import android.content.ContentProviderClient;
import android.database.Cursor;

/**
 * Null-safe release of database resources.
 */
public final class DBUtils {
    /**
     * Never instantiated; all members are static.
     */
    private DBUtils() {
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void releaseProviderClient(ContentProviderClient client) {
        if (client != null) {
            client.release();
        }
    }
}
