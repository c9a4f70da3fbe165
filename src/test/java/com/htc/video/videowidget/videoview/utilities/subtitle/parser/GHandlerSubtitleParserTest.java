/*
 * Loads an SRT file that sits beside a video through GHandlerSubtitleParser and checks which cue
 * index it finds for a series of playback positions. The player is a dynamic proxy of
 * VideoViewControl whose position the test sets through an AtomicInteger, so each
 * binarySearchSubtitle call reads the current value. The callback counts finished loads, and the
 * test polls the main looper until one arrives.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GHandlerSubtitleParserTest {

    @Test
    public void findsTheCueAtThePlaybackPosition() throws Exception {
        File dir = SubtitleFiles.dir();
        File video = SubtitleFiles.write(dir, "clip.mp4", "", "UTF-8");
        SubtitleFiles.write(dir, "clip.srt", SubtitleFiles.SRT, "UTF-8");
        AtomicInteger position = new AtomicInteger();
        // a player 100 s long, at the given position
        VideoViewControl player = (VideoViewControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoViewControl.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentPosition": return position.get();
                        case "getDuration": return 100000;
                        // Other methods answer 0, false or null according to their return type.
                        default: return method.getReturnType() == int.class ? 0
                                : method.getReturnType() == boolean.class ? false : null;
                    }
                });
        AtomicInteger parsed = new AtomicInteger();
        // The callback's argument is ignored; only the number of calls is recorded.
        GHandlerSubtitleParser subtitles = new GHandlerSubtitleParser(RuntimeEnvironment.getApplication(), null, player,
                exists -> parsed.incrementAndGet());
        subtitles.loadSource(video.getPath(), ISubtitleOperator.SubtitleType.SRT, null);
        // The load finishes outside the test's direct control, so the loop idles the main looper
        // and sleeps until the callback fires or 10 s of wall-clock time pass.
        long end = System.currentTimeMillis() + 10000;
        while (parsed.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one completion is expected.
        assertEquals(1, parsed.get());

        // cues: 1500-3000, 4000-5250, 62100-63900
        position.set(500);
        // 500 lies before the first cue and gives -1; 2000 lies in cue 0; 5250 equals cue 1's end
        // and still counts as cue 1, so cue ends are inclusive.
        assertEquals(-1, subtitles.binarySearchSubtitle());
        position.set(2000);
        assertEquals(0, subtitles.binarySearchSubtitle());
        position.set(5250);
        assertEquals(1, subtitles.binarySearchSubtitle());
        position.set(63000);
        assertEquals(2, subtitles.binarySearchSubtitle());
        // 3500 falls in the gap between cue 0 and cue 1, so the search returns -3 and sets
        // closestIndex to 1, the next cue.
        position.set(3500);
        assertEquals(-3, subtitles.binarySearchSubtitle());
        assertEquals(1, subtitles.closestIndex);
        // 70000 is past the last cue, so the result is again -3, with closestIndex 3, one past the
        // last index.
        position.set(70000);
        assertEquals(-3, subtitles.binarySearchSubtitle());
        assertEquals(3, subtitles.closestIndex);
        subtitles.pause();
    }
}
