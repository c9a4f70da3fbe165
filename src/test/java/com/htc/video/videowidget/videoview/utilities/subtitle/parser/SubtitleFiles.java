/*
 * Builds subtitle test inputs on disk. dir() makes a new folder under the test application's cache
 * directory, and write() stores a string there in a chosen charset, so a test can put a video file
 * and its subtitle side by side.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Subtitle test inputs, written by the tests into a fresh folder. */
public final class SubtitleFiles {
    /**
     * Three cues with CRLF line ends. Cue 1 has an italic tag, and cue 2 has a <br> plus a second
     * CRLF text line. Cue 3 separates milliseconds with a dot instead of a comma and has no
     * closing blank line.
     */
    public static final String SRT = "1\r\n00:00:01,500 --> 00:00:03,000\r\nHello <i>world</i>\r\n\r\n"
            + "2\r\n00:00:04,000 --> 00:00:05,250\r\nLine1<br>Line2\r\nLine3\r\n\r\n"
            + "3\r\n00:01:02.100 --> 00:01:03.900\r\nDot ms\r\n";

    private SubtitleFiles() {
    }

    public static File dir() {
        // The System.nanoTime suffix gives each call its own folder, so files from earlier tests
        // never sit beside a new video.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movies" + System.nanoTime());
        dir.mkdirs();
        return dir;
    }

    public static File write(File dir, String name, String text, String charset) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bytes are encoded in the named charset, so a test can write Big5 or another encoding
            // and not only UTF-8.
            out.write(text.getBytes(charset));
        }
        return file;
    }
}
