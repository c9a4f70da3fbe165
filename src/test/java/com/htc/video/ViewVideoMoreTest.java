/*
 * Runs the video player activity over a three-file album under Robolectric and checks slow-motion
 * speed switching, the fast-forward speed, next and previous within the folder, and the player's
 * reaction to a phone call with audio focus loss, an unplugged headset and airplane mode. setUp
 * copies the clip to a.mp4, b.mp4 and c.mp4 in a fresh folder, registers each file by its file Uri
 * and by its media-store content Uri, and installs MediaStoreProvider, which reads the same static
 * folder array. start launches the activity for a given caller package and calls surfaceReady. The
 * tests then tap controls or send keys and broadcasts, and read the controller's state and
 * properties.
 */
package com.htc.video;

import static com.htc.video.ViewVideoTest.run;
import static com.htc.video.ViewVideoTest.surfaceReady;
import static com.htc.video.ViewVideoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.htc.trimslow.Mp4Fixture;
import com.htc.video.videowidget.videoview.widget.VideoSpeedIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The player's slow-motion speed, the album playlist and the interruptions, through ViewVideo.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoMoreTest {
    /** The album folder: a.mp4, b.mp4 and c.mp4 copied from the test clip. */
    static File[] folder = new File[3];

    /** The device's media store: one row per file of the folder, all in bucket "7". */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers queries by id, by path and for the whole collection, always from folder; with no
         * projection it returns the _ID and DATA columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < folder.length; i++) {
                String path = folder[i].getPath();
                // File i has id i+1 and matches when the Uri ends in that id; otherwise a
                // selection on DATA matches by args[0], and without one a Uri whose last segment
                // is not a number matches every file. E.g. …/media/3 gives only c.mp4, while
                // …/media with a _data selection and b.mp4's path gives only b.mp4.
                boolean match = uri.getLastPathSegment().equals(String.valueOf(i + 1))
                        || (selection != null && selection.startsWith(MediaStore.Video.Media.DATA) ? path.equals(args[0])
                        : !uri.getLastPathSegment().matches("\\d+"));
                if (!match) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.Video.Media._ID: row[c] = String.valueOf(i + 1); break;
                        case MediaStore.Video.Media.DATA: row[c] = path; break;
                        // Every row shares bucket 7, so all three files form one album folder.
                        case MediaStore.Video.Media.BUCKET_ID: row[c] = "7"; break;
                        case MediaStore.Video.Media.MIME_TYPE: row[c] = "video/mp4"; break;
                        case MediaStore.Video.Media.DISPLAY_NAME:
                        // DISPLAY_NAME and TITLE fall through to the same value, the file name.
                        case MediaStore.Video.Media.TITLE: row[c] = folder[i].getName(); break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Every Uri reports video/mp4, whatever it names.
         */
        public String getType(Uri uri) {
            return "video/mp4";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        File clip = new File(getClass().getResource("clip.mp4").toURI());
        // query compares paths with equals, so the folder keeps the canonical form of each path.
        File dir = Files.createTempDirectory("album").toFile().getCanonicalFile();
        for (int i = 0; i < folder.length; i++) {
            // (char)('a' + i) names the files a.mp4, b.mp4 and c.mp4 for i = 0, 1 and 2.
            folder[i] = new File(dir, (char) ('a' + i) + ".mp4");
            Files.copy(clip.toPath(), folder[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Each file is registered under both Uris the player can be handed: its file Uri and
            // its content Uri with id i+1, the form next and previous open.
            addMedia(Uri.fromFile(folder[i]));
            addMedia(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1)));
        }
        // The provider is installed after folder is filled, since query reads folder directly.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * MediaInfo(65000, 0) makes any registered Uri a 65 s clip with no preparation delay.
     */
    private static void addMedia(Uri uri) {
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    private static ViewVideo start(Uri data, String caller) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(data, "video/mp4");
        org.robolectric.android.controller.ActivityController<ViewVideo> controller =
                Robolectric.buildActivity(ViewVideo.class, intent);
        // The calling activity is set before setup so that creation already sees the caller
        // package, which the tests vary.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller, caller + ".Main"));
        controller.setup();
        run(200);
        surfaceReady(controller.get());
        run(1000);
        return controller.get();
    }

    @Test
    public void speedButtonSwitchesTheSpeedOfSlowMotionClips() throws Exception {
        // A clip captured at 120 fps, and one with the maker's slow-motion box (scale 4).
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(folder[0])), MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "120");
        // Mp4Fixture writes a second clip beside a.mp4 carrying the metadata table box; it is
        // registered on its own because it is not in folder.
        File htc = Mp4Fixture.writeSlowMotion(new File(folder[0].getParentFile(), "slow.mp4"), 2, 4,
                new HtcBox$HTCMetaDataTable());
        addMedia(Uri.fromFile(htc));
        // Both clips go through the same checks, and each assertion names the clip, so a failure
        // says which clip did not pass.
        for (File clip : new File[] {folder[0], htc}) {
            ViewVideo activity = start(Uri.fromFile(clip), "com.htc.video");
            tap(activity.findViewById(R.id.videofgm));
            run(500);
            View button = activity.findViewById(R.id.slow_motion_btn);
            assertEquals(clip.getName(), View.VISIBLE, button.getVisibility());
            // The button's content description follows the current speed: one click must change
            // it, a second click must restore it, and the player must still be in state 2
            // afterwards.
            String before = String.valueOf(button.getContentDescription());

            button.performClick();
            run(500);
            assertNotEquals(clip.getName(), before, String.valueOf(button.getContentDescription()));
            button.performClick();
            run(500);
            assertEquals(clip.getName(), before, String.valueOf(button.getContentDescription()));
            assertEquals(2, activity.controller.getPlayerState());
        }
    }

    @Test
    public void fastForwardShowsItsSpeedAndPlayShowsNormalAgain() {
        // Each seek of the engine takes 100 ms, as a device's does.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setSeekDelay(100));
        ViewVideo activity = start(Uri.fromFile(folder[0]), "com.htc.video");
        tap(activity.findViewById(R.id.videofgm));
        run(500);

        // A down and an up of the media fast-forward key form one press sent through the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        run(500);
        View indicator = find(activity.getWindow().getDecorView(), VideoSpeedIndicator.class);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // One press sets TAG_VIDEO_SPEED to 1; the play button then sets it back to 0 and hides
        // the indicator with GONE.
        assertEquals(1, activity.controller.getProperty("TAG_VIDEO_SPEED").getInt("TAG_VIDEO_SPEED"));

        activity.findViewById(R.id.play_btn).performClick();
        run(500);
        assertEquals(0, activity.controller.getProperty("TAG_VIDEO_SPEED").getInt("TAG_VIDEO_SPEED"));
        assertEquals(View.GONE, indicator.getVisibility());
    }

    /**
     * The same depth-first search as ViewVideoMenuTest.find: the first view of the type, the root
     * first, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nextAndPreviousOpenTheNeighboursInTheAlbumFolder() {
        // Starts on b.mp4, the middle file with id 2, under a caller package other than the one
        // the other tests use; next must open the content Uri with id 3 and previous from there
        // the one with id 2.
        ViewVideo activity = start(Uri.fromFile(folder[1]), "com.htc.album");
        tap(activity.findViewById(R.id.videofgm));
        run(500);
        View next = activity.findViewById(R.id.next_btn);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        run(1500);
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "3"), activity.currentUri);
        assertEquals(2, activity.controller.getPlayerState());

        // A new tap shows the controls again before previous is pressed.
        tap(activity.findViewById(R.id.videofgm));
        run(500);
        activity.findViewById(R.id.pre_btn).performClick();
        run(1500);
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "2"), activity.currentUri);
    }

    @Test
    public void callPausesAndResumesAndUnpluggedHeadsetPauses() throws Exception {
        // This device's customization asks for READ_PHONE_STATE, so the player follows the call state.
        java.lang.reflect.Field flags = com.htc.video.utilities.Constants.class.getDeclaredField("customFlags");
        flags.setAccessible(true);
        java.util.Map<Object, Object> custom = new java.util.HashMap<>();
        custom.put(com.htc.video.utilities.Constants.AccType.NEED_READ_PHONE_STATE_PERMISSION, true);
        Object saved = flags.get(null);
        flags.set(null, custom);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
            ViewVideo activity = start(Uri.fromFile(folder[0]), "com.htc.video");
            assertEquals(2, activity.controller.getPlayerState());
            ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));

            // The call rings and its ringtone takes the audio focus.
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
            AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
            // The player's focus listener is taken from the last audio focus request and given a
            // transient loss, as the ringtone would cause.
            shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            run(500);
            assertNotEquals(2, activity.controller.getPlayerState());

            // The idle call state alone must bring the player back to state 2; the test sends no
            // focus gain.
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            run(500);
            assertEquals(2, activity.controller.getPlayerState());

            // ACTION_AUDIO_BECOMING_NOISY is the platform broadcast for audio about to leave the
            // headset, so the player must leave state 2 again.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            run(500);
            assertNotEquals(2, activity.controller.getPlayerState());
        } finally {
            flags.set(null, saved);
        }
    }

    @Test
    public void airplaneModeStopsAStreamWithItsDialog() {
        // An http Uri makes the clip a stream; it is registered like the files so that the player
        // can open it.
        Uri stream = Uri.parse("http://127.0.0.2/clip.mp4");
        addMedia(stream);
        ViewVideo activity = start(stream, "com.htc.video");
        assertEquals(2, activity.controller.getPlayerState());

        // The system turns airplane mode on and tells the apps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.htc.permission.APP_DEFAULT");
        // The setting is written before the broadcast, so a receiver that reads AIRPLANE_MODE_ON
        // on ACTION_AIRPLANE_MODE_CHANGED finds it on.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        run(500);

        assertNotEquals(2, activity.controller.getPlayerState());
        // The dialog is a platform DialogFragment under the tag "dialog", and its text is searched
        // in its window's decor view.
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(ViewVideoTest.shows(dialog.getDialog().getWindow().getDecorView(), "Airplane mode is on"));
    }
}
