package com.htc.lib1.cc.util.text;

import android.content.Context;

/** {@link CapsUtils} under another name. */
public class AllCapsSetting {

    public static boolean isEnabled(Context context) {
        return CapsUtils.isAllCaps(context);
    }
}
