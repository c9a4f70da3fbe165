/*
 * Runs the trimming and metadata-merging converters end to end on generated MP4 clips, then parses
 * the files they write back with isoparser and checks them. Each converter test builds a Bundle of
 * paths and options and hands the converter to run(). run() executes the converter on the thread
 * pool, waits for it, then drains the main looper so the listener's events land in mEvents.
 * Assertions read the output through read() and pick tracks by handler with track(). The expected
 * counts imply fixture clips of 25 video frames a second with one key frame each second, and 20
 * audio samples a second.
 */
package com.htc.trimslow.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.HtcBox;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable$KEY;
import com.googlecode.mp4parser.boxes.HtcSlowMotionKKBox;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;
import com.htc.trimslow.Mp4Fixture;
import com.htc.trimslow.service.ErrorCode;
import com.htc.trimslow.utils.videoslowmotion.MergeHtcBox;
import com.htc.trimslow.utils.videoslowmotion.SLMTAudioTrackExtractor;
import com.htc.trimslow.utils.videotrimmer.Mp4ParserTrimmer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Mp4ConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Callbacks in arrival order, as "complete", "canceled" or "error " plus the code; tests
     * compare its toString(), e.g. "[complete]", so an extra or missing event fails them.
     */
    private final List<String> mEvents = new ArrayList<String>();

    private static Movie read(File f) throws Exception {
        try (FileInputStream in = new FileInputStream(f)) {
            return MovieCreator.build(in.getChannel());
        }
    }

    /**
     * First track with the given handler ("vide", "soun"), or null when none matches, in which
     * case the caller's next call on it throws NullPointerException.
     */
    private static Track track(Movie m, String handler) {
        for (Track t : m.getTracks()) {
            if (handler.equals(t.getHandler())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Runs a converter to its end. The listener is built on the main looper, and idling that
     * looper after the task finishes runs what was posted there, so the events are in mEvents
     * before any assertion. A task running longer than 20 s makes get() throw TimeoutException,
     * which fails the test.
     */
    private void run(BaseVideoConverter converter) throws Exception {
        converter.setListener(new VideoConverterListener(Looper.getMainLooper()) {
            public void onCanceled(String path) {
                mEvents.add("canceled");
            }

            public void onComplete(String path, Bundle data) {
                mEvents.add("complete");
            }

            public void onError(String path, ErrorCode code, String msg) {
                mEvents.add("error " + code);
            }

            // Progress is not recorded, so mEvents holds only outcome events.
            public void onProgress(String path, int percent) {
            }
        });
        try {
            converter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            // a task refused in onPreExecute is canceled
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bundle naming the source file and the output path; the trimmer also needs KEY_SECTORS, and
     * the merger needs KEY_ORI_FILE_PATH.
     */
    private Bundle task(File src, File dst) {
        Bundle b = new Bundle();
        b.putString("KEY_FILE_PATH", src.getPath());
        b.putString("KEY_OUTPUT_TEMP_FILE_PATH", dst.getPath());
        return b;
    }

    @Test
    public void trimSnapsToKeyFramesAndWritesAShorterMp4() throws Exception {
        File src = Mp4Fixture.write(tmp.newFile("clip.mp4"), 10);
        File dst = new File(tmp.getRoot(), "clip_01.mp4");
        VideoSectors sectors = new VideoSectors();
        // A 10 s clip trimmed from 2.5 s to 6.5 s.
        sectors.addTrimSector(2500, 6500);
        Bundle b = task(src, dst);
        b.putSerializable("KEY_SECTORS", sectors);

        run(new Mp4ParserTrimmer(RuntimeEnvironment.getApplication(), b));

        assertEquals("[complete]", mEvents.toString());
        Movie out = read(dst);
        // 2.5 s and 6.5 s move on to the key frames at 3 s and 7 s.
        assertEquals(4000, out.getDuration());
        Track video = track(out, "vide");
        // 4 s at 25 frames a second; sync samples are 1-based, one every 25 samples, that is each
        // second.
        assertEquals(100, video.getSamples().size());
        assertArrayEquals(new long[]{1, 26, 51, 76}, video.getSyncSamples());
        // The first kept frame carries 75 in its first byte: 3 s × 25 = source frame 75.
        assertEquals(75, video.getSamples().get(0).get(0));
        // 4 s of audio at 20 samples a second.
        assertEquals(80, track(out, "soun").getSamples().size());
        assertTrue(dst.length() < src.length());
    }

    @Test
    public void trimToTheEndKeepsTheLastFrame() throws Exception {
        File src = Mp4Fixture.write(tmp.newFile("clip.mp4"), 4);
        File dst = new File(tmp.getRoot(), "clip_01.mp4");
        VideoSectors sectors = new VideoSectors();
        // Long.MAX_VALUE as the end keeps the rest of the clip: from 1 s of a 4 s clip, 3 s
        // remain.
        sectors.addTrimSector(1000, Long.MAX_VALUE);
        Bundle b = task(src, dst);
        b.putSerializable("KEY_SECTORS", sectors);

        run(new Mp4ParserTrimmer(RuntimeEnvironment.getApplication(), b));

        Movie out = read(dst);
        assertEquals(3000, out.getDuration());
        Track video = track(out, "vide");
        // 3 s × 25 = 75 frames, and the last is source frame 99 (4 s × 25 − 1), so the final frame
        // is kept.
        assertEquals(75, video.getSamples().size());
        assertEquals(99, video.getSamples().get(74).get(0));
        assertEquals(60, track(out, "soun").getSamples().size());
    }

    @Test
    public void trimOfASlowMotionVideoCropsTheHiddenAudioByTheRatioAndKeepsItHidden() throws Exception {
        // An 8 s clip whose slow-motion scale is 4, with an empty metadata table.
        File src = Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 8, 4, new HtcBox$HTCMetaDataTable());
        File dst = new File(tmp.getRoot(), "slow_01.mp4");
        VideoSectors sectors = new VideoSectors();
        sectors.addTrimSector(2000, 6000);
        Bundle b = task(src, dst);
        b.putSerializable("KEY_SECTORS", sectors);

        run(new Mp4ParserTrimmer(RuntimeEnvironment.getApplication(), b));

        assertEquals("[complete]", mEvents.toString());
        Movie out = read(dst);
        assertEquals(100, track(out, "vide").getSamples().size());
        Track hidden = track(out, "soun");
        // The audio keeps its hidden-track box type in the output.
        assertTrue(hidden.getTrackBox() instanceof HtcSlmAudioTrackBox);
        // 2 s to 6 s of video is 0.5 s to 1.5 s of the audio recorded at a quarter of the time.
        assertEquals(20, hidden.getSamples().size());
        // Its first sample is source audio sample 10: 0.5 s × 20 samples a second.
        assertEquals(10, hidden.getSamples().get(0).get(0));
    }

    @Test
    public void trimWithoutSectorsFailsAndRemovesTheOutput() throws Exception {
        File src = Mp4Fixture.write(tmp.newFile("clip.mp4"), 3);
        File dst = new File(tmp.getRoot(), "clip_01.mp4");

        // The bundle has no KEY_SECTORS.
        run(new Mp4ParserTrimmer(RuntimeEnvironment.getApplication(), task(src, dst)));

        assertEquals("[error UNKNOWN_ERROR]", mEvents.toString());
        // The failed run leaves no partial output behind.
        assertFalse(dst.exists());
    }

    @Test
    public void metadataTableRoundTripsKeepingTheFirstEntryOfEachKey() throws Exception {
        HtcBox$HTCMetaDataTable table = new HtcBox$HTCMetaDataTable();
        table.getEntries().add(entry(HtcBox$HTCMetaDataTable$KEY.HMTT, "first"));
        table.getEntries().add(entry(HtcBox$HTCMetaDataTable$KEY.HMTT, "second"));
        table.getEntries().add(entry(HtcBox$HTCMetaDataTable$KEY.CamD, "camera"));
        // HMTT is added twice; only its first value should survive writing and reading back.
        File src = Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 4, 4, table);

        Movie movie = read(src);

        HtcBox htcBox = (HtcBox) movie.getBox(HtcBox.class);
        // The table sits at the very end of the file: its offset plus its size equals the file
        // length.
        assertEquals(src.length() - htcBox.getTableSize(), htcBox.getOffset());
        List<Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]>> entries = movie.getTable().getEntries();
        // Three entries go in and two come out, because the second HMTT is dropped.
        assertEquals(2, entries.size());
        assertEquals(HtcBox$HTCMetaDataTable$KEY.HMTT, entries.get(0).getKey());
        assertEquals("first", new String(entries.get(0).getValue()));
        assertEquals("camera", new String(entries.get(1).getValue()));
        assertEquals(4, ((HtcSlowMotionKKBox) movie.getBox(HtcSlowMotionKKBox.class)).getSlowMotionScale());
        // The A/V ratio is the inverse of the scale: 1 / 4 = 0.25.
        assertEquals(0.25, movie.getAVRatio(), 1e-9);
        assertTrue(track(movie, "soun").getTrackBox() instanceof HtcSlmAudioTrackBox);
    }

    @Test
    public void mergeHtcBoxPutsTheSourceMetadataOnTheTranscodedTracks() throws Exception {
        HtcBox$HTCMetaDataTable table = new HtcBox$HTCMetaDataTable();
        table.getEntries().add(entry(HtcBox$HTCMetaDataTable$KEY.DLen, "1234"));
        File ori = Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 4, 4, table);
        File transcoded = Mp4Fixture.write(tmp.newFile("_slm_slow.mp4"), 6);
        File dst = new File(tmp.getRoot(), "slow_01.mp4");
        Bundle b = task(transcoded, dst);
        // The merger takes the metadata from the original slow-motion file and the tracks from the
        // transcoded 6 s file.
        b.putString("KEY_ORI_FILE_PATH", ori.getPath());

        run(new MergeHtcBox(RuntimeEnvironment.getApplication(), b));

        assertEquals("[complete]", mEvents.toString());
        Movie out = read(dst);
        // Duration and frame count come from the transcoded file: 6 s × 25 = 150 frames.
        assertEquals(6000, out.getDuration());
        assertEquals(150, track(out, "vide").getSamples().size());
        // The slow-motion box is not carried over, so the scale lookup reports the output as not
        // slow motion, while the metadata table is carried over.
        assertNull(out.getBox(HtcSlowMotionKKBox.class));
        assertEquals(Mp4VideoUtil.NOT_SUPPORT_SLMT, Mp4VideoUtil.getSlowMotionScale(out));
        assertNotNull(out.getBox(HtcBox.class));
        assertEquals("1234", new String(out.getTable().getEntries().get(0).getValue()));
    }

    @Test
    public void hiddenSlowMotionAudioIsExtractedAsAPlainAudioTrack() throws Exception {
        File src = Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 8, 4, new HtcBox$HTCMetaDataTable());
        File audio = tmp.newFile("_slm_temp_audio.mp4");
        SLMTAudioTrackExtractor.ERR_CODE code;
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(audio)) {
            // The extractor works on the file descriptors of the open streams, which stay valid
            // only inside this block.
            code = SLMTAudioTrackExtractor.extractHiddenAudioTrack(in.getFD(), out.getFD());
        }

        assertEquals(SLMTAudioTrackExtractor.ERR_CODE.ERR_OK, code);
        Movie movie = read(audio);
        assertEquals(1, movie.getTracks().size());
        Track track = movie.getTracks().get(0);
        assertEquals("soun", track.getHandler());
        // The extracted track is written as an ordinary audio track, not the hidden kind.
        assertFalse(track.getTrackBox() instanceof HtcSlmAudioTrackBox);
        // 8 s of video at scale 4 is 2 s of recorded audio: 2 × 20 = 40 samples.
        assertEquals(40, track.getSamples().size());
        assertEquals(2000, movie.getDuration());
    }

    /**
     * Metadata entry whose value is the string's bytes in the platform's default charset, which
     * the tests decode again with new String(bytes).
     */
    private static Map.Entry<HtcBox$HTCMetaDataTable$KEY, byte[]> entry(HtcBox$HTCMetaDataTable$KEY key, String value) {
        return new AbstractMap.SimpleEntry<HtcBox$HTCMetaDataTable$KEY, byte[]>(key, value.getBytes());
    }
}
