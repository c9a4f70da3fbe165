/*
 * Drives the ViewVideo player screen under Robolectric. Each test opens the activity with a
 * ShadowMediaPlayer media description, readies the video surface by hand, advances time with
 * run(), and then checks player state, on-screen controls, dialogs or saved resume positions.
 * run() is the shared clock. It waits for AsyncTask and background threads, then steps the main
 * looper and every HandlerThread looper in 100 ms slices, so work posted by worker threads is
 * handled in order. open() fixes the call order the playback tests rely on: register media, build
 * and set up the activity, run, fire surface callbacks, run again.
 */
package com.htc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.htc.video.videowidget.videoDMC.DMCUtil;
import com.htc.video.videowidget.videoview.utilities.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The player screen: ViewVideo with its fragment plays a video file.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        // A 3-second MP4 with synthetic samples.
        uri = Uri.fromFile(new File(getClass().getResource("clip.mp4").toURI()));
        // The storage permissions are granted before any activity is built, since each test opens
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Advances simulated time in 100 ms steps, so 150 runs two steps and 0 runs none. Each step
     * first waits for worker threads, then moves the main looper 100 ms, then drains every started
     * HandlerThread's looper so messages those threads received are handled before the next step.
     */
    static void run(long ms) {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (long t = 0; t < ms; t += 100) {
            // AsyncTasks and BackgroundThread work on real threads: each step lets them end first (at most 10 s).
            for (int i = 0; i < 1000 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || backgroundBusy()); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt during the wait fails the test rather than quietly shortening
                    // the step; if the 1000 waits of 10 ms run out, the step goes on anyway.
                    throw new AssertionError(e);
                }
            }
            // idleFor both moves the main looper's clock and runs every message that falls due
            // within those 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // A HandlerThread whose looper is still null has not started looping yet and is
                // picked up on a later step.
                if (thread instanceof HandlerThread && ((HandlerThread) thread).getLooper() != null) {
                    shadowOf(((HandlerThread) thread).getLooper()).idle();
                }
            }
        }
    }

    /**
     * True while any live thread carries the ThreadHelper name prefix, or while an AsyncTask pool
     * thread is runnable; run() checks this in addition to the pool's own counters.
     */
    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ThreadHelper") && thread.isAlive()) {
                return true;
            }
            // A pool thread just started for a new AsyncTask runs before the pool counts it active.
            if (thread.getName().startsWith("AsyncTask #") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** The device's part: the video surface becomes ready. */
    static void surfaceReady(Activity activity) {
        // The fake holder does not call its callbacks by itself, so each registered callback gets
        // surfaceCreated and then surfaceChanged, the order a real surface reports them, with
        // format 1 and the view's current size.
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 1, surface.getWidth(), surface.getHeight());
        }
    }

    /**
     * A down and an up at the same point (50, 50), 50 ms apart, which reads as a single tap.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * Media of the given length with a preparation delay of 0, the MediaInfo's second argument.
     */
    private ActivityController<ViewVideo> open(Uri data, int durationMs) {
        return open(data, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private ActivityController<ViewVideo> open(Uri data, ShadowMediaPlayer.MediaInfo info) {
        // Registering the MediaInfo under the same data source the activity opens gives
        // ShadowMediaPlayer the clip's duration and preparation delay; without it the shadow has
        // no info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), data), info);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(data, "video/mp4");
        ActivityController<ViewVideo> controller = Robolectric.buildActivity(ViewVideo.class, intent);
        // Makes getCallingActivity return VideoList, as when the list starts the player for a
        // result, so the result intent can be read later.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.htc.video", VideoList.class.getName()));
        controller.setup();
        // The surface can only be readied after setup has inflated the layout; the 200 ms before
        // and 1000 ms after let startup work and preparation run.
        run(200);
        surfaceReady(controller.get());
        run(1000);
        return controller;
    }

    @Test
    public void playsAFileAndBackEndsWithStatus() {
        ActivityController<ViewVideo> controller = open(uri, 65000);
        ViewVideo activity = controller.get();

        // The test expects player state 2 once open() has returned.
        assertEquals(2, activity.controller.getPlayerState());
        // A tap on the fragment's view brings up the full controller, checked after 500 ms.
        tap(activity.findViewById(R.id.videofgm));
        run(500);
        TextView duration = (TextView) activity.findViewById(R.id.time_duration);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vp_controller_full).getVisibility());
        // 65,000 ms is 1 min 5 s, shown as "01:05".
        assertEquals("01:05", duration.getText().toString());

        // Only the back key's ACTION_DOWN is sent; the screen must finish and put status "back
        // key" in its result intent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(200);
        assertTrue(activity.isFinishing());
        assertEquals("back key", shadowOf(activity).getResultIntent().getStringExtra("status"));
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; visibility is
     * ignored.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dialogShows(Activity activity, String text) {
        // Finds the dialog fragment tagged "dialog"; with none, the answer is false, otherwise its
        // decor view is searched with shows().
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        return dialog != null && shows(dialog.getDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void playerErrorShowsCannotPlay() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(65000, 0);
        // The error fires 1 s into playback, which the extra 2 s of run() reaches.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ViewVideo activity = open(uri, info).get();
        run(2000);

        assertTrue(dialogShows(activity, "Cannot play video"));
    }

    @Test
    public void streamThatNeverPreparesTimesOut() {
        // A 120,000 ms preparation delay keeps the stream from preparing. After open's 1.2 s plus
        // 30 s no timeout dialog may show, and after 31 s more it must, which brackets when the
        // player gives up.
        ViewVideo activity = open(Uri.parse("http://localhost/clip.mp4"), new ShadowMediaPlayer.MediaInfo(65000, 120000)).get();
        run(30000);
        assertFalse(dialogShows(activity, "The connection timed out."));
        run(31000);

        assertTrue(dialogShows(activity, "The connection timed out."));
    }

    @Test
    public void savingTheOldestOfThirtyRememberedClipsKeepsItsPosition() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Thirty clips saved in order, a run() step apart, with positions 1000 to 1029.
        for (int i = 0; i < 30; i++) {
            PreferenceHelper.writeLastPosition(app, 1000 + i, "/sdcard/Movies/clip" + i + ".mp4");
            run(100);
        }
        // Resaving clip0 updates it to 4000 and makes it the newest save, so clip1 becomes the
        // oldest.
        PreferenceHelper.writeLastPosition(app, 4000, "/sdcard/Movies/clip0.mp4");
        run(100);
        assertEquals(4000, PreferenceHelper.readLastPosition(app, "/sdcard/Movies/clip0.mp4"));
        // A 31st clip drops the least recently saved one.
        PreferenceHelper.writeLastPosition(app, 2000, "/sdcard/Movies/clip30.mp4");
        run(100);
        // The dropped clip1 reads back as 0, while the resaved clip0 survives.
        assertEquals(0, PreferenceHelper.readLastPosition(app, "/sdcard/Movies/clip1.mp4"));
        assertEquals(4000, PreferenceHelper.readLastPosition(app, "/sdcard/Movies/clip0.mp4"));
    }

    @Test
    public void streamResumesFromSavedPosition() {
        Uri stream = Uri.parse("http://localhost/clip.mp4");
        // open() already ran 1.2 s and 5 s more follows, so the position reaches 5000 ms or
        // beyond, which pause, stop and destroy must save for the stream.
        ActivityController<ViewVideo> first = open(stream, 65000);
        run(5000);
        int saved = first.get().controller.getCurrentPosition();
        first.pause().stop().destroy();
        run(200);

        ActivityController<ViewVideo> second = open(stream, 65000);

        assertTrue(saved >= 5000);
        // Reopening the same stream must start at or after the saved point.
        assertTrue(second.get().controller.getCurrentPosition() >= saved);
    }

    @Test
    public void dlnaStopPositionIsKeptAfterTheScreenReturns() {
        Uri stream = Uri.parse("http://localhost/clip.mp4");
        ActivityController<ViewVideo> controller = open(stream, 65000);
        // The screen is stopped and restarted before the broadcast, so the stop position must
        // still be taken after the screen comes back.
        controller.pause().stop();
        run(200);
        controller.restart().resume();
        run(200);

        // The renderer stops at 20 s; the player's next open resumes there.
        ViewVideo activity = controller.get();
        // The cookie comes from DMCUtil so the message belongs to this session; the position is in
        // seconds, so 20 is stored as 20000 ms.
        activity.sendBroadcast(new Intent("com.htc.htcdlnamiddlelayer.action.dmc_stop_position")
                .putExtra("appName", "com.htc.video").putExtra("cookie", DMCUtil.getSessionCookie(activity))
                .putExtra("media", stream.toString()).putExtra("position", 20L));
        run(200);

        assertEquals(20000, PreferenceHelper.readLastStreamPos(activity, stream.toString()));
    }
}
