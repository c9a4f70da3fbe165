/*
 * Writes the boolean mCanRecycleLayout field of android.preference.Preference through reflection.
 * The Field is looked up at most once and cached in static state that every call shares, so a
 * missing field costs only one failed lookup.
 */
package com.htc.lib1.cc.widget.preference;

import android.preference.Preference;

import java.lang.reflect.Field;

class PreferenceRecycleLayoutHelper {
    private static final String TAG = PreferenceRecycleLayoutHelper.class.getSimpleName();

    private static Field recycleLayoutField;
    private static boolean recycleLayoutFieldLookedUp = false;

    /**
     * Sets the hidden mCanRecycleLayout flag of the preference via reflection.
     * Returns 1 on success, 0 if the field could not be written and -1 if it is unavailable.
     */
    public static int setCanRecycleLayout(Preference preference, boolean canRecycle) {

        // Entered while the field is cached or has not been searched for yet; after a failed
        // lookup neither holds and the method falls through to -1.
        if (recycleLayoutField != null || !recycleLayoutFieldLookedUp) {
            if (recycleLayoutField == null) {
                try {
                    recycleLayoutField = Preference.class.getDeclaredField("mCanRecycleLayout");
                    recycleLayoutField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // Set even when the lookup threw, so a missing field is never searched for again.
                recycleLayoutFieldLookedUp = true;
            }

            if (recycleLayoutField != null) {
                try {
                    recycleLayoutField.setBoolean(preference, canRecycle);
                    return 1;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }

        return -1;
    }
}
