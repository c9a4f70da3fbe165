/*
 * Checks how the format-check task sorts clips into editing modes, calling its background step
 * directly on the test thread rather than through an executor.
 */
package com.htc.trimslow.utils;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.htc.trimslow.Mp4Fixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoFormatCheckTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The shadow retriever reports the given MIME type for this path, so the type decides support,
     * not the file's bytes.
     */
    private VideoFormatCheckResult check(File f, String mimeType) {
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mimeType);
        return new VideoFormatCheckTask(RuntimeEnvironment.getApplication()).doInBackground(f.getPath());
    }

    @Test
    public void classifiesSourcesForTheEditor() throws Exception {
        VideoFormatCheckResult plain = check(Mp4Fixture.write(tmp.newFile("plain.mp4"), 3), "video/mp4");
        assertEquals(VideoFormatCheckResult.Type.TRIM_ONLY, plain.getResult());
        assertEquals(3000, plain.getMovieDuration());
        // 3 s at one key frame a second gives 3 sync samples.
        assertEquals(3, plain.getSyncSampleCount());

        VideoFormatCheckResult slow = check(Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 4, 4,
                new HtcBox$HTCMetaDataTable()), "video/mp4");
        assertEquals(VideoFormatCheckResult.Type.TRIM_N_SLOW, slow.getResult());
        assertEquals(4, slow.getSlmScale());

        // A 1 s clip is rejected as too short.
        assertEquals(VideoFormatCheckResult.Type.FILE_TOO_SHORT,
                check(Mp4Fixture.write(tmp.newFile("short.mp4"), 1), "video/mp4").getResult());
        // The file is a valid MP4, but the registered Matroska MIME type alone makes it
        // unsupported.
        assertEquals(VideoFormatCheckResult.Type.FILE_NOT_SUPPORT,
                check(Mp4Fixture.write(tmp.newFile("movie.mkv"), 3), "video/x-matroska").getResult());
    }
}
