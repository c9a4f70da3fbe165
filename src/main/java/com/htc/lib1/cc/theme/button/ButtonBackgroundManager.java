/*
 * Keeps one shared instance, made on the first call, and gives a view the helper's light
 * list-selector background.
 */
package com.htc.lib1.cc.theme.button;

import android.content.Context;
import android.view.View;

import com.htc.lib1.cc.util.background.BackgroundHelper;

/** {@link BackgroundHelper} under another name. */
public class ButtonBackgroundManager extends BackgroundHelper {
    private static ButtonBackgroundManager sInstance;

    /**
     * The context is never read. The first call creates the instance, and every later call returns
     * that same one.
     */
    public static synchronized ButtonBackgroundManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ButtonBackgroundManager();
        }
        return sInstance;
    }

    public void applyDefaultBackground(View view) {
        applyBackground(view);
    }
}
