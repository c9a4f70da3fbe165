/*
 * Reports whether slow-motion editing is allowed by reading a boolean customization value under
 * the Trim_n_Slow reader key. The answer is true when no reader is returned.
 */
package com.htc.trimslow.utils;

import com.htc.lib0.a.a;
import com.htc.lib0.a.b;

public class CustomizationUtils {
    private static final String TAG = CustomizationUtils.class.getSimpleName();
    private static final String KEY_CUSTOMIZATION_READER = "Trim_n_Slow";
    private static final String KEY_ALLOW_SLOW_MOTION_EDITING = "trim_n_slow_allow_slow_motion_edit";

    private static a createCustomizationManager() {
        return new a();
    }

    private static b getCustomizationReader() {
        return createCustomizationManager().a(KEY_CUSTOMIZATION_READER, 1, true);
    }

    public static boolean isAllowSlmDevice(){
        b customizationReader = getCustomizationReader();
        // Starts as true, so a null reader leaves editing allowed. True is also passed along with
        // the key to the reader's lookup.
        boolean allow = true;
        if (customizationReader != null) {
            allow = customizationReader.a(KEY_ALLOW_SLOW_MOTION_EDITING,true);
        }
        Log.d(TAG, "isAllowSlmDevice(): "+allow);
        return allow;
    }
}
