/*
 * Static conversions between times in milliseconds, a scale fraction, integer progress values and
 * pixel offsets, plus mm:ss text.
 */
package com.htc.trimslow.widget;

public class ProgressConvertHelper {
    
        public static float getScale(long beginningTimer, long total) {
                return (float) beginningTimer / total;
        }

        public static long getTime(long total, float resultScale) {
                return (long) (total * resultScale);
        }

        private static String numToString(long num) {
                return num < 10 ? "0" + num : String.valueOf(num);
        }

        /**
         * 75000 ms gives s = 75 and m = 1.25, so "01:15". Minutes never roll over into hours, so
         * 3700000 ms gives "61:40".
         */
        public static String timeToText(long time) {
                float s = time / 1000.0f;
                float m = s / 60;
                return String.format("%s:%s", numToString((long) m), numToString((long) (s % 60)));
        }

    public static int progressPosToPixel(int progress, int maxPixels, int maxProgress) {
        return (int) (progress * ((float) maxPixels / maxProgress));
    }

    public static int timeToPixel(long time, long totalTime, int pixels) {
        // Multiplies before dividing in long arithmetic: 1500 of 6000 ms on 400 px gives 100.
        return (int) (time * pixels / totalTime);
    }   
    
    
    public static int getProgress(float resultScale, int maxProgress) {
        return (int) (maxProgress * resultScale);
    }
    
    public static int getProgress(long beginningTimer, long total,int maxProgress) {
        return (int) (maxProgress * getScale(beginningTimer, total));
    }   
    
    /**
     * Clamps to the range 0 to 1: a progress of 50 out of 200 gives 0.25, and any value at or past
     * maxProgress gives 1.
     */
    public static float getScale(int progress, int maxProgress) {
        return progress <= 0 ? 0.0f : (progress >= maxProgress ? 1.0f : (progress / (float) maxProgress));
    }
}
