/*
 * Opens the slow-motion screen on a 4 s clip recorded at 4x and checks that the speed selector
 * becomes visible with the labels 1, 1/2 and 1/4. A real VideoSlowMotionService is created
 * in-process, and its binder is registered so the activity's bindService reaches it. The test then
 * waits for the activity to set the video path, acts as the video view's player by calling
 * onPrepared itself, and reads the labels. The service controller is kept in a field so the @After
 * step can destroy it.
 */
package com.htc.trimslow.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.htc.trimslow.Mp4Fixture;
import com.htc.trimslow.R;
import com.htc.trimslow.service.VideoSlowMotionService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSlowMotionActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned inside the test and destroyed by destroyService after it.
     */
    private ServiceController<VideoSlowMotionService> service;

    @After
    public void destroyService() {
        service.destroy();
    }

    @Test
    public void slowMotionScreenOffersTheSpeedsOfTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The arguments give 4 s of video, a 4x recording factor and an empty metadata table for
        // the slow-motion box.
        File src = Mp4Fixture.writeSlowMotion(tmp.newFile("slow.mp4"), 4, 4, new HtcBox$HTCMetaDataTable());
        ShadowMediaMetadataRetriever.addMetadata(src.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        service = Robolectric.buildService(VideoSlowMotionService.class).create();
        // Robolectric connects bindService only for components registered here, so the activity
        // talks to the real service through its own onBind binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoSlowMotionService.class),
                service.get().onBind(new Intent(app, VideoSlowMotionService.class)));

        Intent intent = new Intent(app, VideoSlowMotionActivity.class).putExtra("data", Uri.fromFile(src).toString());
        VideoSlowMotionActivity activity = Robolectric.buildActivity(VideoSlowMotionActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_player));
        // The path is set only after the activity has checked the file off the main thread, so the
        // test idles the looper until it appears or 20 s pass.
        long end = System.currentTimeMillis() + 20000;
        while (video.getVideoPath() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The shadow view has no player, so the duration (4000 ms for the 4 s clip) and the
        // prepared callback are supplied by hand, as a real VideoView would supply them after
        // loading.
        video.setDuration(4000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_bar_layout).getVisibility());
        ViewGroup labels = activity.findViewById(R.id.speed_text_container);
        StringBuilder texts = new StringBuilder();
        // Each child row holds a speed_text label; joining them with a trailing space is why the
        // expected string ends in a space, and a 4x recording yields speeds from 1 down to 1/4.
        for (int i = 0; i < labels.getChildCount(); i++) {
            texts.append(((TextView) labels.getChildAt(i).findViewById(R.id.speed_text)).getText()).append(' ');
        }
        assertEquals("1 1/2 1/4 ", texts.toString());
    }
}
