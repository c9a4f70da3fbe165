/*
 * Opens MoviePreview with a FileList of received videos and checks the Save/Discard dialog that it
 * shows for each file in turn. Each choice should send a BeamPreview.Result broadcast listing the
 * accepted or rejected path. The last choice finishes the activity. The media player works on its
 * own thread, so the helpers keep idling the main looper and polling until a condition holds. They
 * also report the dialog's TextureView as available by hand before the tests wait on the player.
 */
package com.htc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.htc.video.widget.NfcAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MoviePreviewTest {

    /**
     * Both paths are registered with the media framework in setUp, so both play; any other path,
     * such as broken.mp4, has no media info.
     */
    private static final String FIRST = "/sdcard/Beam/first.mp4";
    private static final String SECOND = "/sdcard/Beam/second.mp4";

    @Before
    public void setUp() {
        // the device's media framework plays both files; the user has granted storage access
        for (String path : new String[] {FIRST, SECOND}) {
            // MediaInfo(3000, 0) gives each file a 3000 ms duration and no preparation delay, so
            // prepare finishes as soon as it is asked.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Without this grant the activity cannot read the files, and the tests would never see the
        // dialog play.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
    }

    private static MoviePreview start(String... paths) {
        Intent intent = new Intent().putStringArrayListExtra("FileList", new ArrayList<>(Arrays.asList(paths)));
        // setup() takes the activity through create, start and resume, so the dialog can already
        // be queued when this returns.
        return Robolectric.buildActivity(MoviePreview.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the player works on its own thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop polls at most 250 times, with a 20 ms sleep and a main-looper idle each time,
        // which is about 5 s in all. It stops early once the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and assert follow, so a condition still false after the loop fails the test
        // instead of returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The shown preview dialog, whose video surface the device makes ready. */
    private static NfcAlertDialog shownDialog() throws InterruptedException {
        // Waits until the latest dialog is a showing NfcAlertDialog, because it is shown
        // asynchronously after the activity starts.
        await(() -> ShadowDialog.getLatestDialog() instanceof NfcAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        NfcAlertDialog dialog = (NfcAlertDialog) ShadowDialog.getLatestDialog();
        TextureView texture = dialog.findViewById(R.id.videoPreview);
        // The test fires onSurfaceTextureAvailable itself with a 640x360 size; otherwise the
        // preview surface would never be reported ready and playback could not start.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        return dialog;
    }

    /**
     * The list is rebuilt from every broadcast the application has sent, in send order. A call
     * made later therefore also sees broadcasts sent after an earlier call.
     */
    private static List<Intent> results() {
        List<Intent> results = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.htc.tag.action.BeamPreview.Result".equals(sent.getAction())) {
                results.add(sent);
            }
        }
        return results;
    }

    @Test
    public void saveThenDiscardBroadcastsEachDecisionAndFinishes() throws Exception {
        MoviePreview preview = start(FIRST, SECOND);
        NfcAlertDialog dialog = shownDialog();
        assertEquals("Save", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The Save click is made only once the player reports state 2, so the decision is taken
        // while the first file is loaded.
        await(() -> preview.player.getState() == 2);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> results().size() == 1);
        Intent saved = results().get(0);
        assertEquals("video/*", saved.getType());
        // Each broadcast carries only the decision just made: FIRST accepted and an empty reject
        // list, not the whole batch.
        assertEquals(Arrays.asList(FIRST), saved.getStringArrayListExtra("AcceptList"));
        assertEquals(Arrays.asList(), saved.getStringArrayListExtra("RejectList"));

        // the dialog comes back for the second file, which plays in turn
        AlertDialog next = shownDialog();
        await(() -> preview.player.getState() == 2);
        // After the first of two files the activity stays open, because a second decision is still
        // pending.
        assertFalse(preview.isFinishing());
        next.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Discarding the last file finishes the activity and sends a second broadcast, with SECOND
        // rejected and nothing accepted.
        await(preview::isFinishing);
        assertEquals(2, results().size());
        assertEquals(Arrays.asList(), results().get(1).getStringArrayListExtra("AcceptList"));
        assertEquals(Arrays.asList(SECOND), results().get(1).getStringArrayListExtra("RejectList"));
    }

    @Test
    public void unplayableFileShowsTheErrorText() throws Exception {
        // No media info is registered for this path, so the player cannot play it and the dialog
        // has to fall back to the error text.
        MoviePreview preview = start("/sdcard/Beam/broken.mp4");
        NfcAlertDialog dialog = shownDialog();
        TextView error = dialog.findViewById(R.id.unknow_type_message);
        await(() -> error.getVisibility() == View.VISIBLE);
        // The error text is the file name, a blank line, and then the message naming the file
        // again.
        assertEquals("broken.mp4\n\nbroken.mp4 cannot be played. Save it or discard it.", error.getText().toString());
        // The video surface is removed from layout, not just hidden, while the error shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.videoPreview).getVisibility());
        // laid out where it can be read, in portrait too
        assertTrue(error.getHeight() > 0);
        // A failed file does not end the activity; the user still has to choose Save or Discard.
        assertFalse(preview.isFinishing());
    }
}
