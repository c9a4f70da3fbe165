package com.htc.lib1.cc.widget;

import android.content.Context;

import com.htc.lib1.cc.CommonControlResources;

/** Measures of list rows that popups and lists size themselves by. */
public class ListItemConfig {

    /** "HtcListItemHeight": the height of one row in pixels; null for an unknown key. */
    public static Object getValue(Context context, String key) {
        if ("HtcListItemHeight".equals(key)) {
            return Integer.valueOf(context.getResources().getDimensionPixelSize(CommonControlResources.dimen.list_item_height));
        }
        return null;
    }
}
