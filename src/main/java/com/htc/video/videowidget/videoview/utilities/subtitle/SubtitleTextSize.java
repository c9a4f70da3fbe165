package com.htc.video.videowidget.videoview.utilities.subtitle;

import android.content.Context;
import android.content.res.TypedArray;

import com.htc.video.AppResources;

/**
 * A class to keep the default text size of subtitle
 */
public class SubtitleTextSize {

    /**
     * 0 means not read yet. After a successful read the value is cached for the whole process.
     */
    private static int textSize = 0;

    /**
     * init text size
     */
    public static void initTextSize(Context ctx) {
        textSize = readTextSize(ctx);
    }
    
    /**
     * get text size , if size has not be initialized ,do it
     * @return textSize
     */
    public static int getTextSize(Context ctx) {
        // A failed read leaves 0, so the next call tries again.
        if (textSize <= 0) {
            textSize = readTextSize(ctx);
        }
        return textSize;
    }

    private static int readTextSize(Context ctx) {
        int result = 0;
        try {
            int[] systemDefaultTextSize = new int[] { android.R.attr.textSize };
            TypedArray a = ctx.obtainStyledAttributes(AppResources.Style.darklist_primary_s, systemDefaultTextSize);
            // This is the pixel size of the style's textSize. It is 0 when the attribute is
            // absent.
            try {
                result = a.getDimensionPixelSize(0, 0);
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
