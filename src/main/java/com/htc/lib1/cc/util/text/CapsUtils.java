package com.htc.lib1.cc.util.text;

import android.content.Context;

import com.htc.lib1.cc.CommonControlResources;

/** Whether button and label texts show in capitals, as the library's all_caps setting says. */
public class CapsUtils {

    public static boolean isAllCaps(Context context) {
        return context.getResources().getBoolean(CommonControlResources.bool.all_caps);
    }
}
