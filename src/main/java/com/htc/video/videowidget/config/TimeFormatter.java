package com.htc.video.videowidget.config;

public class TimeFormatter {
    /**
     * Formats the given time in milliseconds as "mm:ss", or "h:mm:ss" when there are hours
     *
     * @param duration
     *            time in milliseconds
     * @param forceHr
     *            set to true if the result always needs an hour part
     * @return the formatted time
     */
    public static String formatDuration(int duration, boolean forceHr) {
        // Partial seconds are dropped and hours never wrap: 3,725,000 ms gives "1:02:05", and
        // 65,000 ms gives "01:05", or "0:01:05" with forceHr.
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder formatter = new StringBuilder();

        if (forceHr) {
            if (hours > 0) {
                formatter.append(hours).append(":");
            } else {
                formatter.append("0:");
            }
        } else {
            if (hours > 0) {
                formatter.append(hours).append(":");
            }
        }

        // Minutes and seconds always get two digits; hours are never padded.
        if (minutes >= 10) {
            formatter.append(minutes).append(":");
        } else {
            formatter.append("0").append(minutes).append(":");
        }

        if (seconds >= 10) {
            formatter.append(seconds);
        } else {
            formatter.append("0").append(seconds);
        }
        return formatter.toString();
    }
}
