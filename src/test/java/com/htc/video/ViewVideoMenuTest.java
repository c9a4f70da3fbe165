/*
 * Drives the video player activity through its action-bar more menu under Robolectric and checks
 * what the chosen rows do: the details dialog, the three display modes, sharing through a chooser,
 * editing and replaying the edited file, and saving the current frame as a JPEG. setUp copies the
 * test clip into a fresh temporary folder, points the nested media-store provider at it and
 * registers the clip's duration. open then registers the player's media info, starts the activity
 * and keeps its controller for later lifecycle steps. pick and choose find a menu row by its text
 * through shows and collect, and the subtitle tests reuse these static helpers.
 */
package com.htc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.video.videowidget.videoview.widget.MoreButton;
import com.htc.video.videowidget.videoview.widget.MoreListPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The player's more menu, reached as a user does: the action-bar button, then a row.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoMenuTest {
    /**
     * The copied clip in this test's temporary folder; the provider, the media info and the
     * expected details rows all refer to this one file.
     */
    File video;
    /**
     * Set by open so a test can drive the activity's lifecycle itself, as the edit test does
     * around the editor's result.
     */
    ActivityController<ViewVideo> controller;

    @Before
    public void setUp() throws Exception {
        // A new temporary folder per test keeps the jpg count of the camera test and the
        // clip_01.mp4 copy of the edit test from seeing files left by earlier tests.
        File dir = Files.createTempDirectory("movies").toFile();
        video = new File(dir, "clip.mp4");
        // getResource resolves clip.mp4 next to this class on the test classpath; the copy gives
        // each test a writable file with a real path and length.
        Files.copy(new File(getClass().getResource("clip.mp4").toURI()).toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Robolectric creates the provider, not this test, so the provider reads the file from a
        // static field, which must be set before the provider is registered and queried.
        MediaStoreProvider.video = video;
        // Registering under the media store authority makes the activity's media-store queries
        // reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        // The retriever's duration of 3000 ms is keyed by the file Uri; the details test expects
        // it shown as 00:03.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    /**
     * Registers the media info before building the activity, because the player opens the Uri
     * during setup; MediaInfo(3000, 0) gives a 3000 ms clip with no preparation delay.
     */
    ViewVideo open(File file) {
        Uri data = Uri.fromFile(file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), data),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(data, "video/mp4");
        // setup drives create, start and resume with the ACTION_VIEW intent; the controller goes
        // into the field for tests that step the lifecycle later.
        controller = Robolectric.buildActivity(ViewVideo.class, intent).setup();
        ViewVideoTest.run(200);
        // surfaceReady is called only after setup and a first run, and the longer run follows
        // before the activity is handed back.
        ViewVideoTest.surfaceReady(controller.get());
        ViewVideoTest.run(1000);
        return controller.get();
    }

    /** Opens the more menu and taps the row that reads the given text. */
    static void choose(ViewVideo activity, String row) {
        pick(activity, row);
        // The 300 step after the tap lets the row's action run before the test looks at its
        // effects; pick alone skips this step.
        ViewVideoTest.run(300);
    }

    /**
     * Taps the row and leaves the looper alone: the subtitle menu opens in the same popup, which
     * the host's window relayout would close before the next tap.
     */
    static void pick(ViewVideo activity, String row) {
        // The popup is opened only when the bubble is not already up, so a second pick continues
        // in a popup that is already open, as the subtitle submenus need.
        MoreButton button = (MoreButton) activity.controller.getActionBarItem();
        if (!button.isBubbleShowing()) {
            // Tapping the video area first brings up the controls, and run(500) comes before the
            // button is clicked.
            ViewVideoTest.tap(activity.findViewById(R.id.videofgm));
            ViewVideoTest.run(500);
            button.performClick();
        }
        // popup is a private field of MoreButton, read by reflection.
        MoreListPopupWindow popup = ReflectionHelpers.getField(button, "popup");
        ListView list = popup.getListView();
        // Every row's text is gathered, separated by |, only for the failure message, so a missing
        // row reports what the menu did hold.
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is made fresh from the adapter with no convert view; matching is by
            // substring, so the first row whose text contains the argument is clicked, e.g.
            // "Subtitle" would also match a row reading "Select subtitle" if that came first.
            View view = list.getAdapter().getView(i, null, list);
            rows += collect(view) + "|";
            if (shows(view, row)) {
                // Clicks through the popup by position and returns at once, so only the first
                // match is taken.
                popup.performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows);
    }

    /**
     * Depth-first search for a TextView whose text contains the given text; other leaf views never
     * match, and a group matches when any descendant does.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void detailsShowsTheFileRows() {
        ViewVideo activity = open(video);
        choose(activity, "Details");

        // The details row opens a dialog, and the latest dialog shown is taken as the details
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView rows = (ListView) dialog.findViewById(R.id.DetailsListView);
        StringBuilder text = new StringBuilder();
        // Each row's texts are joined by collect and the rows by newlines; the whole text is the
        // message of every assertion, so a failure shows all rows.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            text.append(collect(rows.getAdapter().getView(i, null, rows))).append('\n');
        }
        String all = text.toString();
        // The path, mime type, 640x480 and byte size come from MediaStoreProvider's row, and 00:03
        // from the 3000 ms duration registered for the clip.
        assertTrue(all, all.contains(video.getPath()));
        assertTrue(all, all.contains("video/mp4"));
        assertTrue(all, all.contains("640x480"));
        assertTrue(all, all.contains(video.length() + " bytes"));
        assertTrue(all, all.contains("00:03"));
        assertTrue(all, all.contains("Date"));
    }

    /**
     * Concatenates the text of every TextView under the view in child order, each followed by a
     * space; a view that is neither a TextView nor a group adds nothing, so a row holding "Size"
     * and "1234 bytes" gives "Size 1234 bytes ".
     */
    static String collect(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(collect(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void displayModesFillKeepOrFitTheVideoSize() {
        ViewVideo activity = open(video);
        View surface = activity.findViewById(R.id.surfaceview);
        // The 640x480 video in the 320x470 screen: full screen 626x470 (cropped), original size
        // 640x480, best fit 320x240.
        choose(activity, "Full screen");
        assertEquals("Full screen", ShadowToast.getTextOfLatestToast());
        // Full screen scales to the screen's height: 470/480 of 640 is 626.67, asserted as 626, so
        // the width overflows the 320 screen and is cropped.
        assertEquals(626, surface.getLayoutParams().width);
        assertEquals(470, surface.getLayoutParams().height);
        choose(activity, "Original size");
        assertEquals(640, surface.getLayoutParams().width);
        assertEquals(480, surface.getLayoutParams().height);
        choose(activity, "Best fit");
        assertEquals("Best fit", ShadowToast.getTextOfLatestToast());
        // 320/640 = 0.5 is the smaller of the two scale factors, against 470/480, so 640x480
        // becomes 320x240.
        assertEquals(320, surface.getLayoutParams().width);
        assertEquals(240, surface.getLayoutParams().height);
        // After Best fit the mode property reads 0, which the next step uses as the value an
        // unknown mode must leave in place.
        assertEquals(0, activity.controller.getProperty("TAG_DISPLAY_MODE").getInt("TAG_DISPLAY_MODE"));
        // A mode other than 0, 1 and 2 leaves the display mode as it is.
        Bundle unknown = new Bundle();
        unknown.putInt("TAG_DISPLAY_MODE", 3);
        activity.controller.setProperty("TAG_DISPLAY_MODE", unknown);
        assertEquals(0, activity.controller.getProperty("TAG_DISPLAY_MODE").getInt("TAG_DISPLAY_MODE"));
    }

    @Test
    public void shareChooserResultSharesTheVideo() {
        ViewVideo activity = open(video);
        choose(activity, "Share");
        // Share starts a chooser for a result instead of sharing directly; the test checks the
        // chooser's activity class and then feeds back the user's choice.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.htc.lib1.cc.app.HtcShareActivity", chooser.getComponent().getClassName());

        Intent chosen = new Intent(Intent.ACTION_SEND).setType("video/*")
                .setComponent(new android.content.ComponentName("com.example.mail", "com.example.mail.Compose"));
        // receiveResult delivers the chosen intent as if the chooser returned RESULT_OK; the
        // activity must then start its own ACTION_SEND to the chosen component, with the clip's
        // file Uri as EXTRA_STREAM.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, chosen);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.mail", share.getComponent().getPackageName());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editSendsTheEditIntentAndPlaysTheNewVideo() throws Exception {
        ViewVideo activity = open(video);
        choose(activity, "Edit");
        // The editor is started for a result, with the clip's file Uri as a string in the data
        // extra.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.htc.trimslow.intent.action.EDIT", edit.getAction());
        assertEquals(Uri.fromFile(video).toString(), edit.getStringExtra("data"));

        // The edited output is a copy in the same folder, registered with a 2000 ms duration so
        // playback of it can be told apart from the 3000 ms original.
        File trimmed = new File(video.getParentFile(), "clip_01.mp4");
        Files.copy(video.toPath(), trimmed.toPath());
        Uri trimmedUri = Uri.fromFile(trimmed);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), trimmedUri),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The editor covers the player while it runs.
        controller.pause().stop();
        // The result arrives between stop and restart, the order in which the platform delivers a
        // result to a covered activity before it resumes.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", trimmedUri.toString()));
        controller.restart().resume();
        ViewVideoTest.run(200);
        ViewVideoTest.surfaceReady(activity);
        ViewVideoTest.run(1500);
        // The activity passes the new Uri on in its own result intent, and the 2000 ms duration
        // shows that the player reopened the trimmed file.
        assertEquals(trimmedUri.toString(), shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals(2000, activity.controller.getDuration());
    }

    /**
     * Depth-first pre-order search that returns the first view, the root included, that is an
     * instance of type, or null when none is.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cameraButtonWritesTheFrameAsJpegAndToasts() throws Exception {
        ViewVideo activity = open(video);
        // Pausing fixes the position, so the frame registered below sits at the same time the
        // capture will ask for.
        activity.controller.pause();
        ViewVideoTest.run(300);
        int position = activity.controller.getCurrentPosition();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        // The retriever takes frame times in microseconds, hence 1000 times the millisecond
        // position; the 64x48 bitmap is what the capture will encode.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000L * position, frame);
        ViewVideoTest.tap(activity.findViewById(R.id.videofgm));
        ViewVideoTest.run(500);
        // The camera button is found by its class under the decor view, after the tap has shown
        // the controls.
        View camera = find(activity.getWindow().getDecorView(), com.htc.video.videowidget.videoview.widget.CameraButton.class);

        // A full storage fails the capture.
        capture(camera, 1);
        assertEquals("Cannot save the picture", ShadowToast.getTextOfLatestToast());
        // The failed capture leaves no .jpg in the folder.
        assertEquals(0, video.getParentFile().listFiles((dir, name) -> name.endsWith(".jpg")).length);

        // With 10000 blocks registered for the folder as total, free and available, the storage
        // check passes on the second try.
        org.robolectric.shadows.ShadowStatFs.registerStats(video.getParentFile(), 10000, 10000, 10000);
        // The toast count is cumulative: the first capture's toast already counts, so this capture
        // waits for a total of two.
        capture(camera, 2);
        File[] jpegs = video.getParentFile().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, jpegs.length);
        // The name is the video's base name plus the position zero-padded to ten digits, e.g.
        // position 1234 gives clip_0000001234.jpg.
        assertEquals("clip_" + String.format("%010d", position) + ".jpg", jpegs[0].getName());
        byte[] jpeg = Files.readAllBytes(jpegs[0].toPath());
        // A JPEG starts with the bytes FF D8; ISO-8859-1 maps each byte to one char, so the search
        // for the Exif marker text cannot trip over invalid UTF-8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(new String(jpeg, java.nio.charset.StandardCharsets.ISO_8859_1).contains("Exif"));
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the camera icon and waits for the worker thread's toast. */
    private static void capture(View camera, int toasts) {
        ((View) ReflectionHelpers.getField(camera, "iconButton")).performClick();
        // Polls at most 50 times, each sleeping 100 ms of wall time for the worker thread and then
        // calling run(100), and stops once the shown toasts reach toasts; on timeout it simply
        // returns and the caller's assertions decide.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() < toasts; i++) {
            SystemClock.sleep(100);
            ViewVideoTest.run(100);
        }
    }

    /** The device's media store: one row, the video, 640x480. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Set by setUp before the provider is registered; query reads it on every call.
         */
        static File video;

        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row for any Uri, selection or sort order, with the projection's columns in
         * order; known columns get the clip's values as strings, e.g. width "640", and any other
         * column gets null.
         */
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_data": row[i] = video.getPath(); break;
                    case "_display_name": row[i] = video.getName(); break;
                    case "mime_type": row[i] = "video/mp4"; break;
                    case "_size": row[i] = String.valueOf(video.length()); break;
                    case "width": row[i] = "640"; break;
                    case "height": row[i] = "480"; break;
                    default: row[i] = null;
                }
            }
            c.addRow(row);
            return c;
        }

        /**
         * getType answers null and the write methods return null or 0, so the provider changes
         * nothing.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
