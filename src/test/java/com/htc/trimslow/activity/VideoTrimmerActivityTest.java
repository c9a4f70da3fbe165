/*
 * Drives the trimmer screen against a real VideoTrimmerService that is created and bound
 * in-process. openPrepared writes a 6 s clip, registers its MIME type, binds the service, starts
 * the activity and acts as the video view's player once the path is set. One test presses Done and
 * waits until the activity finishes with the saved file's media URI, the new numbered file and a
 * toast. The other checks that a touch on the trim bar canceled by the system re-enables the play
 * button. DeviceMedia.Scanner is installed as a Robolectric shadow for the class.
 */
package com.htc.trimslow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.htc.trimslow.Mp4Fixture;
import com.htc.trimslow.R;
import com.htc.trimslow.service.VideoTrimmerService;
import com.htc.trimslow.service.VideoTrimmerServiceTest;
import com.htc.video.DeviceMedia;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class VideoTrimmerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned in openPrepared and destroyed by destroyService after each test.
     */
    private ServiceController<VideoTrimmerService> service;

    @After
    public void destroyService() {
        service.destroy();
    }

    /** Opens the trimmer on a 6 s clip with its service bound; the host's player prepares the clip. */
    private VideoTrimmerActivity openPrepared(long end) throws Exception {
        // end is an absolute deadline passed in by the caller, so time spent here counts against
        // the caller's own wait.
        Application app = RuntimeEnvironment.getApplication();
        File src = Mp4Fixture.write(tmp.newFile("clip.mp4"), 6);
        // Without this registration Robolectric's retriever has no MIME type for the path, and the
        // screen would not accept the file as video/mp4.
        ShadowMediaMetadataRetriever.addMetadata(src.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        service = Robolectric.buildService(VideoTrimmerService.class).create();
        // Registering the service's own binder makes the activity's bindService reach this
        // in-process service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoTrimmerService.class),
                service.get().onBind(new Intent(app, VideoTrimmerService.class)));

        Intent intent = new Intent(app, VideoTrimmerActivity.class).putExtra("data", Uri.fromFile(src).toString());
        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
        // The host's player prepares the video once the screen has checked it and set its path.
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_player));
        // The screen sets the path only after checking the file, so the looper is idled until the
        // path appears or the deadline passes.
        while (video.getVideoPath() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 6000 ms matches the 6 s fixture, so the view reports the clip's real length.
        video.setDuration(6000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void doneTrimsTheVideoAndReturnsTheNewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(VideoTrimmerServiceTest.MediaStoreProvider.class, "media");
        // One deadline covers both opening the screen and the save.
        long end = System.currentTimeMillis() + 20000;
        VideoTrimmerActivity activity = openPrepared(end);
        // Done hands the trim to the service; the activity finishes only after the result returns,
        // so the test idles the looper until isFinishing turns true.
        activity.findViewById(R.id.button_done).performClick();
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("content://media/external/file/7", shadowOf(activity).getResultIntent().getStringExtra("data"));
        // With no numbered copy present, the output is the source's base name plus _01, written in
        // the same folder.
        assertTrue(new File(tmp.getRoot(), "clip_01.mp4").exists());
        // Robolectric records each toast shown, and the latest one must be the saved message.
        assertEquals(app.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCanceledSeekOnTheTrimBarEnablesPlayAgain() throws Exception {
        VideoTrimmerActivity activity = openPrepared(System.currentTimeMillis() + 20000);

        // The system takes the gesture away (ACTION_CANCEL) while the finger seeks on the bar.
        View trimbar = activity.findViewById(R.id.trimbar);
        // getHitRect gives the progress view's bounds in its parent's coordinates, and the touch
        // at their centre is sent through the trim bar.
        Rect seek = new Rect();
        activity.findViewById(R.id.trim_bar_progress).getHitRect(seek);
        trimbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.centerX(), seek.centerY(), 0));
        // While the finger seeks, playback is blocked, so the button must be disabled at this
        // point.
        assertFalse(activity.findViewById(R.id.play_button).isEnabled());
        // A CANCEL at the same point 10 ms later, with no UP, is the path whose handling must
        // enable the button again.
        trimbar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, seek.centerX(), seek.centerY(), 0));

        assertTrue(activity.findViewById(R.id.play_button).isEnabled());
    }
}
