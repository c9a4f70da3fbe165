/*
 * Stand-in for the device's ShoeBox service address (the maker's on-device media-weighting
 * service). A plain device does not have it, so starting it fails and the caller logs that.
 */
package com.htc.b;

import android.content.ComponentName;

public class b {
    /** The service that takes "com.htc.zero.SUBMIT" requests. */
    public static final ComponentName a = new ComponentName("com.htc.zero", "com.htc.zero.SubmitService");
}
