/*
 * Drives the VideoDMC screen against DLNAService's own binder. setUp writes a 2048-byte cache file
 * with a 60 s duration in the metadata shadow, registers DLNAProvider and DLNAService, and routes
 * the screen's bindService for the service intent to that binder. The test keeps an
 * IDLNAPluginService view of the same binder, so it can ask the renderer for play state and
 * position after acting on the screen. start() launches the screen in dmc_mode 0 for a path and
 * renderer id. run() here only advances the main looper, unlike ViewVideoTest's version.
 */
package com.htc.video.dmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.htc.htcdlnainterface.IDLNAPluginService;
import com.htc.htcdlnamiddlelayer.DLNAProvider;
import com.htc.htcdlnamiddlelayer.DLNAService;
import com.htc.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The DLNA screen driving the stand-in renderer: VideoDMC hosting DMCFgm over HtcDLNAServiceManager. */
@RunWith(RobolectricTestRunner.class)
public class VideoDMCTest {
    /**
     * The renderer id goes both into the launch intent and into every renderer query, so both
     * sides name the same device.
     */
    private static final String RENDERER = "uuid:dlna-renderer-1";
    private final Application app = RuntimeEnvironment.getApplication();
    private IDLNAPluginService renderer;
    private String video;

    @Before
    public void setUp() throws Exception {
        File file = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are zeros; the duration comes from the metadata shadow, not from the file.
            out.write(new byte[2048]);
        }
        video = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Robolectric.setupContentProvider(DLNAProvider.class, "dlna");
        IBinder binder = Robolectric.setupService(DLNAService.class).onBind(null);
        // The binding is matched by action and package, so this intent must equal the one the
        // screen binds with, or the screen gets no service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.htc.htcdlnamiddlelayer.DLNAService").setPackage("com.htc.htcdlnamiddlelayer"),
                new ComponentName("com.htc.htcdlnamiddlelayer", "com.htc.htcdlnamiddlelayer.DLNAService"), binder);
        renderer = IDLNAPluginService.Stub.asInterface(binder);
    }

    private VideoDMC start(String path) {
        Intent intent = new Intent("com.htc.video.dmc.VideoDMC").setClass(app, VideoDMC.class)
                .putExtra("dmc_mode", 0).putExtra("filepath", path).putExtra("Render", RENDERER);
        VideoDMC activity = Robolectric.buildActivity(VideoDMC.class, intent).setup().get();
        // 600 ms of main-looper time lets the screen's startup messages run before a test looks at
        // it.
        run(600);
        return activity;
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int rendererState() throws Exception {
        // The play-state code the renderer reports for RENDERER; in these tests 0 goes with
        // "Playing on DLNA Renderer" and 2 with "Paused on DLNA Renderer".
        return renderer.getDMCControlStatus(3000, RENDERER).getPlayState();
    }

    /**
     * Unlike ViewVideoTest.shows, a hidden view and all its children never match, and a TextView
     * matches when its text contains the string.
     */
    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void drag(SeekBar bar, int ms) {
        // Calls the bar's listener in the order a finger drag produces: start tracking, a user
        // progress change, stop tracking. Setting the progress first keeps the bar's own value
        // equal to the one passed to the listener.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        l.onProgressChanged(bar, ms, true);
        l.onStopTrackingTouch(bar);
        run(100);
    }

    @Test
    public void pushPlayPauseSeekAndEndOfMediaClosesTheScreen() throws Exception {
        VideoDMC activity = start(video);
        View decor = activity.getWindow().getDecorView();

        assertEquals(0, rendererState());
        assertTrue(showsText(decor, "Playing on DLNA Renderer"));
        SeekBar bar = activity.findViewById(R.id.seekbar);
        // The maximum is the 60,000 ms duration from the metadata shadow.
        assertEquals(60000, bar.getMax());

        // More > Details lists the file path, date, size, duration and type below the title.
        activity.dmcPlayer.getActionBarItem().performClick();
        run(100);
        // The menu's first item is expected to open Details; its list has six rows, and row 1
        // shows the file name.
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        run(100);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.DetailsListView);
        assertEquals(6, rows.getAdapter().getCount());
        assertTrue(showsText(rows.getAdapter().getView(1, null, rows), "clip.mp4"));
        ShadowDialog.getLatestDialog().dismiss();

        // The first click pauses and the second resumes playback.
        activity.findViewById(R.id.play_btn).performClick();
        run(100);
        assertEquals(2, rendererState());
        assertTrue(showsText(decor, "Paused on DLNA Renderer"));

        activity.findViewById(R.id.play_btn).performClick();
        run(100);
        // Dragging to 50,000 ms seeks the renderer, which then reports 50, its position in whole
        // seconds.
        drag(bar, 50000);
        run(600);
        assertEquals(0, rendererState());
        assertEquals(50, renderer.getPlayPosition(3000, RENDERER));

        // From the 50 s mark, 11 s more passes the 60 s end, and the screen is expected to close.
        run(11000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsRowReusingTheTitleRowShowsItsValue() {
        VideoDMC activity = start(video);
        activity.dmcPlayer.getActionBarItem().performClick();
        run(100);
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        run(100);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.DetailsListView);

        // Row 0 is built first and handed back as the recycled view for row 1, so the adapter must
        // fill a title-row view with row 1's value.
        View titleRow = rows.getAdapter().getView(0, null, rows);
        assertTrue(showsText(rows.getAdapter().getView(1, titleRow, rows), "clip.mp4"));
    }

    @Test
    public void seekWhilePausedComesBackPaused() throws Exception {
        VideoDMC activity = start(video);
        activity.findViewById(R.id.play_btn).performClick();
        run(100);
        SeekBar bar = activity.findViewById(R.id.seekbar);

        // 30,000 ms becomes renderer position 30; state 2 shows the renderer stayed paused across
        // the seek, and both controls must be enabled again.
        drag(bar, 30000);
        run(600);

        assertEquals(2, rendererState());
        assertEquals(30, renderer.getPlayPosition(3000, RENDERER));
        assertTrue(showsText(activity.getWindow().getDecorView(), "Paused on DLNA Renderer"));
        assertTrue(activity.findViewById(R.id.play_btn).isEnabled());
        assertTrue(bar.isEnabled());
    }

    @Test
    public void rendererRefusingTheMediaShowsTheErrorDialogWhoseOkClosesTheScreen() throws Exception {
        // This file is never written, so the renderer has nothing to play and is expected to
        // report state 6.
        VideoDMC activity = start(new File(app.getCacheDir(), "gone.mp4").getPath());
        // Nothing plays: the renderer keeps no media.
        assertEquals(6, rendererState());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog text carries the error code in parentheses; the screen stays open until OK is
        // pressed.
        assertTrue(showsText(dialog.getWindow().getDecorView(), "(-322)"));
        assertFalse(activity.isFinishing());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(activity.isFinishing());
    }
    @Test
    public void contentUriTheMediaStoreNoLongerHoldsPlaysNothing() throws Exception {
        // No media item 99 is set up, so the URI resolves to nothing; the renderer reports state 6
        // and the screen is expected not to be finishing.
        VideoDMC activity = start("content://media/external/video/media/99");

        assertEquals(6, rendererState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backArrowLeavesTheScreenAndTvButtonKeepsIt() {
        VideoDMC activity = start(video);
        View decor = activity.getWindow().getDecorView();
        ArrayList<View> tv = new ArrayList<>();
        // Both buttons are found by content description, so these strings must match the layout's;
        // get(0) throws if no view has one.
        decor.findViewsWithText(tv, app.getString(R.string.tv_button_label), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ArrayList<View> back = new ArrayList<>();
        decor.findViewsWithText(back, app.getString(R.string.actionbar_back_up), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        // The TV button only opens the media-output chooser (on a device with DLNA); the screen stays.
        tv.get(0).performClick();
        run(100);
        assertFalse(activity.isFinishing());

        back.get(0).performClick();
        run(100);
        assertTrue(activity.isFinishing());
    }
}
