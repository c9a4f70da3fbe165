/*
 * Checks TimeFormatter.formatDuration: 65,999 ms drops its spare 999 ms to "01:05", true forces an
 * hour field, and 3,725,000 ms is 1 h 2 min 5 s.
 */
package com.htc.video.videowidget.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void formatsMinutesSecondsAndHours() {
        assertEquals("01:05", TimeFormatter.formatDuration(65_999, false));
        assertEquals("0:01:05", TimeFormatter.formatDuration(65_000, true));
        assertEquals("1:02:05", TimeFormatter.formatDuration(3_725_000, false));
    }
}
