package com.htc.lib1.cc.d.a;

import android.app.Activity;

import com.htc.lib1.cc.util.text.CapsUtils;

/** {@link CapsUtils} under the name the player calls it by. */
public class a {

    public static boolean a(Activity activity) {
        return CapsUtils.isAllCaps(activity);
    }
}
