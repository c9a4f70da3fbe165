/*
 * Runs a slow-motion save end to end through VideoSlowMotionService, with DeviceMedia shadows for
 * the extractor, muxer and scanner. save() writes an 8 s recording at 4x, binds a
 * VideoEditorServiceClient in-process and starts the service with or without KEY_DELAY. It then
 * queues one task covering the whole clip at 1/2 and waits for the first listener event, recording
 * the elapsed time in mSaveMillis. One test checks the output name, its duration and that the
 * metadata box survives; the other checks that a delayed save takes at least 200 × 20 ms.
 */
package com.htc.trimslow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.HtcBox;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.htc.trimslow.Mp4Fixture;
import com.htc.trimslow.utils.VideoSectors;
import com.htc.video.DeviceMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The slow-motion save through the service, on the device's media part (DeviceMedia). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceMedia.Extractor.class, DeviceMedia.Muxer.class, DeviceMedia.Scanner.class})
public class VideoSlowMotionServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The listener adds an entry on completion, error or cancel; on completion the entry is the
    // destination path, so the first entry is the saved path when nothing failed.
    private final List<String> mEvents = new ArrayList<String>();
    // Milliseconds from queuing the task until the first event is seen, rounded up by the 20 ms
    // polling step.
    private long mSaveMillis;

    @Test
    public void saveAtHalfSpeedDoublesTheRecordedTimeAndKeepsTheMetadataBox() throws Exception {
        String saved = save(false);

        // No numbered copy exists yet, so the output is slow_01.mp4 beside the source.
        assertEquals(new File(tmp.getRoot(), "slow_01.mp4").getPath(), saved);
        // 8 s recorded at 4x is 2 s of real time, and playing that at 1/2 gives 4000 ms; the delta
        // is 0.
        assertEquals(4000, DeviceMedia.videoDuration(new File(saved)), 0);
        try (FileInputStream in = new FileInputStream(saved)) {
            assertNotNull(MovieCreator.build(in.getChannel()).getBox(HtcBox.class));
        }
    }

    @Test
    public void aSaveStartedWhileTheScreenIsAwayWaitsBeforeEachFrame() throws Exception {
        save(true);
        // 200 frames (8 s at 25 fps), each held for the settings' 20 ms.
        assertTrue(mSaveMillis >= 200 * 20);
    }

    /** Saves the whole clip at 1/2; delayed as when the screen has left. Returns the saved path. */
    private String save(boolean delayed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Codecs are installed before the service or extractor can ask for them.
        DeviceMedia.installCodecs();
        // The provider answers every query with _ID 7, which gives the saved file its media URI.
        Robolectric.setupContentProvider(VideoTrimmerServiceTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // 8 s of video recorded at 4x: 2 s of real time.
        File src = Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 8, 4, new HtcBox$HTCMetaDataTable());
        // Makes the source known to DeviceMedia, so its shadows can read the file.
        DeviceMedia.register(src);
        ServiceController<VideoSlowMotionService> service = Robolectric.buildService(VideoSlowMotionService.class).create();
        Intent intent = new Intent(app, VideoSlowMotionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoSlowMotionService.class), service.get().onBind(intent));
        // connect returns before the connection is made; idling the main looper delivers the
        // binder to the client.
        VideoEditorServiceClient client = new VideoEditorServiceClient(app);
        client.connect(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The start command comes after the bind, so the service has both a bound client and the
        // KEY_DELAY choice when the task arrives.
        service.withIntent(new Intent(intent).putExtra("KEY_DELAY", delayed)).startCommand(0, 1);
        client.setTaskListener(new IVideoEditorServiceListener() {
            public void onProgress(String srcPath, int percent) {
            }

            public void onError(String srcPath, ErrorCode code, String msg) {
                mEvents.add("error " + code);
            }

            public void onCanceled(String srcPath) {
                mEvents.add("canceled");
            }

            public void onComplete(String srcPath, String dstPath, Uri dstUri) {
                mEvents.add(dstPath);
            }

            // The listener is used only in this process, so no binder is returned.
            public IBinder asBinder() {
                return null;
            }
        });

        // The whole clip at 1/2, as the screen sends it with the thumbs at both ends.
        VideoSectors sectors = new VideoSectors();
        // The two end sectors have zero length at 0 and 8000 ms, so only the 0–8000 sector at 0.5
        // changes the output time.
        sectors.addSlowMotionSector(0, 0, 0.25);
        sectors.addSlowMotionSector(0, 8000, 0.5);
        sectors.addSlowMotionSector(8000, 8000, 0.25);
        Bundle task = new Bundle();
        task.putString("KEY_FILE_PATH", src.getPath());
        task.putString("KEY_FILE_URI_PATH", Uri.fromFile(src).toString());
        task.putSerializable("KEY_SECTORS", sectors);
        long start = System.currentTimeMillis();
        client.addTask(task);
        // 60 s leaves room for the delayed run, which alone takes at least 4 s.
        long end = start + 60000;
        while (mEvents.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measured after polling ends, so it can exceed the save by up to one 20 ms step; the
        // delayed test uses it only as a lower bound.
        mSaveMillis = System.currentTimeMillis() - start;
        // The class has no @After, so the service is destroyed here before the result is returned.
        service.destroy();
        // If no event arrived before the deadline, the list is empty and this call throws, which
        // fails the test.
        return mEvents.get(0);
    }
}
