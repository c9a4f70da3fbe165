/*
 * Stand-in for the media manager under the name the player uses (see j: the maker's media provider
 * that wraps MediaStore).
 */
package com.htc.lib1.mediamanager;

import android.net.Uri;
import android.os.Bundle;

public class r extends j {

    /** Converts a URI of the given kind (1: media manager to MediaStore). */
    public static Uri a(Uri uri, int type, Bundle extras) {
        return type == 1 ? a(uri) : b(uri);
    }
}
