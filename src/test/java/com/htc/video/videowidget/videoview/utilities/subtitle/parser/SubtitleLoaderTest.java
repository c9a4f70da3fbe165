/*
 * Runs SubtitleLoader and SubtitleParser under Robolectric over files written by SubtitleFiles.
 * open() builds a loader from a video path, passing a lambda that increments the shared callbacks
 * counter. await() then drives the main looper until that counter reaches the wanted count or ten
 * seconds pass. Each test afterwards reads cue times, text, count and the detected charset from
 * the loader, or style class names from the parser.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SubtitleLoaderTest {
    /**
     * JUnit builds a new test instance for each test method, so the counter starts at zero in
     * every test.
     */
    private final AtomicInteger callbacks = new AtomicInteger();

    /** Opens the subtitles of the video the way the player's subtitle operator does. */
    private SubtitleLoader open(File video, int index) throws Exception {
        // Only the video path is passed, yet the tests find the cues of clip.srt written beside
        // clip.mp4, so the loader locates the subtitle from that path.
        SubtitleLoader parser = new SubtitleLoader(RuntimeEnvironment.getApplication(), video.getPath(), null, true,
                exists -> callbacks.incrementAndGet(), null, index);
        // Expects exactly one callback: await stops once the count reaches 1 and then asserts
        // equality, so a second callback arriving before the check fails the test.
        await(1);
        return parser;
    }

    private void await(int count) throws Exception {
        // Idling the main looper runs work posted to it, and the short sleep gives any background
        // loading time to progress. On timeout, the assertion below fails and reports the count
        // reached.
        long end = System.currentTimeMillis() + 10000;
        while (callbacks.get() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, callbacks.get());
    }

    private static String cue(SubtitleLoader parser, int index) {
        // Formats a cue as "start-end text" with times in milliseconds, e.g. "1500-3000 Hello
        // world".
        return parser.getStartPos(index) + "-" + parser.getEndPos(index) + " " + parser.getSubtitle(index);
    }

    @Test
    public void srtCuesCarryTheirTimesAndText() throws Exception {
        File dir = SubtitleFiles.dir();
        File video = SubtitleFiles.write(dir, "clip.mp4", "", "UTF-8");
        SubtitleFiles.write(dir, "clip.srt", SubtitleFiles.SRT, "UTF-8");

        SubtitleLoader parser = open(video, 0);

        assertEquals(3, parser.getParseStatus());
        assertEquals(3, parser.getSubtitleCount());
        // The start time is 00:00:01,500, so 1*1000 + 500 = 1500. The italic tags are removed from
        // the text.
        assertEquals("1500-3000 Hello world", cue(parser, 0));
        // Both the <br> tag and the CRLF between the text lines come out as "\n".
        assertEquals("4000-5250 Line1\nLine2\nLine3", cue(parser, 1));
        // The dot form is accepted too: 00:01:02.100 gives 60000 + 2000 + 100 = 62100.
        assertEquals("62100-63900 Dot ms", cue(parser, 2));
    }

    @Test
    public void detectsTheCharsetOfABig5File() throws Exception {
        String text = "\u9019\u662f\u4e00\u90e8\u95dc\u65bc\u53f0\u7063\u9ad8\u5c71\u8207\u6d77\u6d0b\u7684\u96fb\u5f71\uff0c"
                + "\u6211\u5011\u4e00\u8d77\u770b\u770b\u9019\u500b\u7f8e\u9e97\u7684\u5cf6\u5dbc\u3002";
        String srt = "1\r\n00:00:01,000 --> 00:00:02,000\r\n" + text + "\r\n\r\n"
                + "2\r\n00:00:03,000 --> 00:00:04,000\r\n\u5404\u4f4d\u89c0\u773e\u670b\u53cb\uff0c\u6b61\u8fce\u5149\u81e8\u6211\u5011\u7684\u7bc0\u76ee\uff0c"
                + "\u4eca\u5929\u7684\u5929\u6c23\u975e\u5e38\u6674\u6717\u3002\r\n";
        File dir = SubtitleFiles.dir();
        File video = SubtitleFiles.write(dir, "clip.mp4", "", "UTF-8");
        // The file carries no byte-order mark, so the charset must be detected from the Big5 bytes
        // alone. The detected name is read back with getCurrentText.
        SubtitleFiles.write(dir, "clip.srt", srt, "Big5");

        SubtitleLoader parser = open(video, 0);

        assertEquals("Big5", parser.getCurrentText());
        assertEquals(text, parser.getSubtitle(0));
        assertTrue(parser.getSubtitle(1).startsWith("\u5404\u4f4d\u89c0\u773e"));
    }

    @Test
    public void srtWithMixedLineEndsKeepsEveryCue() throws Exception {
        File dir = SubtitleFiles.dir();
        File video = SubtitleFiles.write(dir, "clip.mp4", "", "UTF-8");
        // The first cue uses bare LF and the second uses CRLF. Both must parse into separate cues.
        SubtitleFiles.write(dir, "clip.srt", "1\n00:00:01,500 --> 00:00:03,000\nHello\n\n"
                + "2\r\n00:00:04,000 --> 00:00:05,250\r\nBye\r\n", "UTF-8");

        SubtitleLoader parser = open(video, 0);

        assertEquals(2, parser.getSubtitleCount());
        assertEquals("1500-3000 Hello", cue(parser, 0));
        assertEquals("4000-5250 Bye", cue(parser, 1));
    }

    @Test
    public void smiLanguagesAreFoundInIndentedStyleClasses() throws Exception {
        File smi = SubtitleFiles.write(SubtitleFiles.dir(), "clip.smi", "<SAMI>\r\n<HEAD>\r\n<STYLE TYPE=\"text/css\">\r\n<!--\r\n"
                + "  .KRCC { Name:Korean; lang:ko-KR; }\r\n\t.ENCC { Name:English; lang:en-US; }\r\n-->\r\n</STYLE>\r\n</HEAD>\r\n<BODY>\r\n"
                + "<SYNC Start=1000><P Class=ENCC>Hello\r\n</BODY>\r\n</SAMI>\r\n", "UTF-8");

        // Class names are found whether the style line is indented by two spaces or by a tab, and
        // they come back in declaration order.
        assertEquals(Arrays.asList("KRCC", "ENCC"), new SubtitleParser(smi.getPath()).getStyleClassNames());
    }
}
