package com.htc.lib1.cc.util.background;

import android.content.Context;
import android.view.View;

import com.htc.lib1.cc.CommonControlResources;

/** Gives buttons the pressed-state background that suits a light or a dark list. */
public class BackgroundHelper {
    private static BackgroundHelper sInstance;

    protected BackgroundHelper() {
    }

    public static synchronized BackgroundHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BackgroundHelper();
        }
        return sInstance;
    }

    /** The default is the light background. */
    public void applyBackground(View view) {
        applyBackground(view, true);
    }

    public void applyBackground(View view, boolean light) {
        view.setBackgroundResource(light ? CommonControlResources.drawable.list_selector_light
                : CommonControlResources.drawable.list_selector_dark);
    }
}
