/*
 * Stand-in for the device's font-scale helper (the maker's firmware setting for text size). On a
 * plain device the font scale is the system's own, held in the context's Configuration.
 */
package com.htc.a.a;

import android.content.Context;

public class a {

    /** Applies the device's font scale to the context; the Configuration already holds it here. */
    public static void b(Context context) {
    }

    /** True when the font scale in the context's Configuration differs from the one saved. */
    public static boolean a(Context context, float savedScale) {
        return context.getResources().getConfiguration().fontScale != savedScale;
    }
}
