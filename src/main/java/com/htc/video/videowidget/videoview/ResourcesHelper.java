/*
 * Returns the context's Resources, or null when the context is null, so callers must handle a null
 * result.
 */
package com.htc.video.videowidget.videoview;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesHelper {
    public static Resources getResources(Context context) {
        return context != null ? context.getResources() : null;
    }
}
