/*
 * Checks the player's subtitles under Robolectric: an srt or smi file beside the video shows its
 * cues over the picture at their times. The tests also cover the smi language list, the
 * character-encoding choice, the caption window colour, the dialog closing on pause, and a
 * subtitle file named by the launching intent. setUp copies the clip into a fresh folder and turns
 * system captions on. Each test writes its subtitle file before open, which registers a 10000 ms
 * clip, launches the activity and calls surfaceReady with no further run, so the test's own run
 * steps set the playback times its checks fall at. Menus are driven through ViewVideoMenuTest's
 * pick and choose, and onScreen demands visible text.
 */
package com.htc.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Subtitle files beside the video show their cues over the picture at their times.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoSubtitleTest {
    File video;
    /**
     * Set by open; leavingThePlayerClosesTheSubtitleDialog pauses the activity through it.
     */
    org.robolectric.android.controller.ActivityController<ViewVideo> controller;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("movies").toFile();
        video = new File(dir, "clip.mp4");
        // Unlike the menu test, the copy has no REPLACE_EXISTING, which the fresh temporary folder
        // does not need.
        Files.copy(new File(getClass().getResource("clip.mp4").toURI()).toPath(), video.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The user has captions on in the system settings.
        shadowOf((CaptioningManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
    }

    private ViewVideo open() {
        return open(new Intent());
    }

    private ViewVideo open(Intent extras) {
        Uri data = Uri.fromFile(video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), data),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The extras are copied first and the action, data and type set after, so the extras
        // cannot override those.
        Intent intent = new Intent(extras).setAction(Intent.ACTION_VIEW).setDataAndType(data, "video/mp4");
        controller = Robolectric.buildActivity(ViewVideo.class, intent).setup();
        ViewVideo activity = controller.get();
        ViewVideoTest.run(200);
        ViewVideoTest.surfaceReady(activity);
        return activity;
    }

    /**
     * The text must both lie under the decor view and reach it through views that are all VISIBLE,
     * so a hidden subtitle view that still holds old text does not count.
     */
    private static boolean onScreen(ViewVideo activity, String text) {
        return ViewVideoMenuTest.shows(activity.getWindow().getDecorView(), text) && shown(activity.getWindow().getDecorView(), text);
    }

    /**
     * Returns false as soon as a view on the path is not VISIBLE, so a GONE or INVISIBLE ancestor
     * hides all its children's text; leaf views that are not TextViews never match.
     */
    private static boolean shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void srtBesideTheVideoShowsItsCueAtItsTime() throws Exception {
        // The cue runs from 2 s to 4 s, and its italics markup must not appear in the shown text.
        Files.write(new File(video.getParentFile(), "clip.srt").toPath(),
                "1\r\n00:00:02,000 --> 00:00:04,000\r\nHello <i>there</i>\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        ViewVideo activity = open();
        // Counted from surfaceReady, the checks fall near 1 s, 3 s and 5.5 s: before, inside and
        // after the cue.
        ViewVideoTest.run(1000);
        assertFalse(onScreen(activity, "Hello there"));
        ViewVideoTest.run(2000);
        assertTrue(onScreen(activity, "Hello there"));
        ViewVideoTest.run(2500);
        assertFalse(onScreen(activity, "Hello there"));
    }

    /**
     * Both language classes share each SYNC time, so both cues start at 1000 ms and the &nbsp;
     * lines at 4000 ms end them.
     */
    static final String SMI = "<SAMI>\r\n<HEAD>\r\n<TITLE>clip</TITLE>\r\n<STYLE TYPE=\"text/css\">\r\n<!--\r\n"
            + ".KRCC { Name:Korean; lang:ko-KR; }\r\n.ENCC { Name:English; lang:en-US; }\r\n-->\r\n</STYLE>\r\n</HEAD>\r\n<BODY>\r\n"
            + "<SYNC Start=1000><P Class=KRCC>Annyeong\r\n<SYNC Start=1000><P Class=ENCC>Hello\r\n"
            + "<SYNC Start=4000><P Class=KRCC>&nbsp;\r\n<SYNC Start=4000><P Class=ENCC>&nbsp;\r\n</BODY>\r\n</SAMI>\r\n";

    @Test
    public void smiLanguagesAreListedAndTheChosenOneShows() throws Exception {
        Files.write(new File(video.getParentFile(), "clip.smi").toPath(), SMI.getBytes(StandardCharsets.UTF_8));
        // A subtitle file of another name is not the video's.
        Files.write(new File(video.getParentFile(), "other.srt").toPath(),
                "1\r\n00:00:01,000 --> 00:00:02,000\r\nOther\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        ViewVideo activity = open();
        ViewVideoTest.run(500);
        // pick, not choose, keeps the Subtitle submenu open in the same popup for the next row.
        ViewVideoMenuTest.pick(activity, "Subtitle");
        ViewVideoMenuTest.choose(activity, "Select subtitle");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Each smi language is listed as its class in angle brackets before the file name.
        assertTrue(ViewVideoMenuTest.shows(root, "<KRCC>clip.smi") && ViewVideoMenuTest.shows(root, "<ENCC>clip.smi"));
        assertFalse(ViewVideoMenuTest.shows(root, "other.srt"));
        android.widget.ListView list = (android.widget.ListView) ViewVideoMenuTest.find(root, android.widget.ListView.class);
        // Every row showing <ENCC> is clicked, with a fresh view from the adapter and its position
        // as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ViewVideoMenuTest.shows(list.getAdapter().getView(i, null, list), "<ENCC>")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The choice takes effect only when the dialog's OK is clicked.
        click(root, "OK");
        ViewVideoTest.run(2500);
        // The time now lies between the 1 s and 4 s syncs, so only the English cue shows; the next
        // 2 s pass the 4 s sync.
        assertTrue(onScreen(activity, "Hello"));
        assertFalse(onScreen(activity, "Annyeong"));
        // The cue ends at the next SYNC (4 s).
        ViewVideoTest.run(2000);
        assertFalse(onScreen(activity, "Hello"));
    }

    /**
     * Clicks every TextView at any depth whose text equals the given text exactly, unlike shows,
     * which matches substrings.
     */
    private static void click(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                click(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void encodingDialogReparsesWithTheChosenCharset() throws Exception {
        // The accented text is written in ISO-8859-1, so its bytes are not valid UTF-8; choosing
        // the Western row and OK must make it show as written.
        Files.write(new File(video.getParentFile(), "clip.srt").toPath(),
                "1\r\n00:00:02,000 --> 00:00:06,000\r\nCaf\u00e9 cr\u00e8me br\u00fbl\u00e9e\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        ViewVideo activity = open();
        ViewVideoTest.run(500);
        ViewVideoMenuTest.pick(activity, "Subtitle");
        ViewVideoMenuTest.choose(activity, "Character encoding");
        // The list previews the first cue in each charset, made on a worker thread.
        android.widget.ListView list = null;
        View root = null;
        // Polls up to 50 rounds of a 100 ms sleep and run(100) until the latest dialog holds a
        // ListView, and keeps root for the OK click.
        for (int i = 0; i < 50 && list == null; i++) {
            android.os.SystemClock.sleep(100);
            ViewVideoTest.run(100);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            root = dialog == null ? null : dialog.getWindow().getDecorView();
            list = root == null ? null : (android.widget.ListView) ViewVideoMenuTest.find(root, android.widget.ListView.class);
        }
        // Only the first row showing Western is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ViewVideoMenuTest.shows(list.getAdapter().getView(i, null, list), "Western")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        click(root, "OK");
        ViewVideoTest.run(2500);
        assertTrue(onScreen(activity, "Caf\u00e9 cr\u00e8me br\u00fbl\u00e9e"));
    }

    @Test
    public void captionWindowColourAppliesToTheSubtitleView() throws Exception {
        Files.write(new File(video.getParentFile(), "clip.srt").toPath(),
                "1\r\n00:00:02,000 --> 00:00:06,000\r\nStyled\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        ViewVideo activity = open();
        ViewVideoTest.run(500);
        ViewVideoMenuTest.pick(activity, "Subtitle");
        ViewVideoMenuTest.pick(activity, "Advanced");
        ViewVideoMenuTest.pick(activity, "Caption window colour");
        ViewVideoMenuTest.choose(activity, "Cyan");

        // The subtitle text view's background is read by reflection, and its state's strokeColor
        // is the caption window's outline colour.
        android.graphics.drawable.Drawable background = activity.findViewById(R.id.txt_subtitle).getBackground();
        // The caption window is the outline drawn around the text.
        Object state = org.robolectric.util.ReflectionHelpers.getField(background, "state");
        int stroke = org.robolectric.util.ReflectionHelpers.getField(state, "strokeColor");
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB of cyan, 0x00FFFF, is
        // compared.
        org.junit.Assert.assertEquals(0x00FFFF, stroke & 0xFFFFFF);
    }

    @Test
    public void leavingThePlayerClosesTheSubtitleDialog() throws Exception {
        Files.write(new File(video.getParentFile(), "clip.srt").toPath(),
                "1\r\n00:00:02,000 --> 00:00:06,000\r\nHello\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        ViewVideo activity = open();
        ViewVideoTest.run(500);
        ViewVideoMenuTest.pick(activity, "Subtitle");
        ViewVideoMenuTest.choose(activity, "Select subtitle");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Pausing the activity through its controller must dismiss the open subtitle dialog.
        controller.pause();
        ViewVideoTest.run(300);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showMeIntentNamesTheSubtitleFile() throws Exception {
        // The subtitle file is not named after the clip; the subtitle_name extra points the player
        // at it, and request_orientation is passed along in the same intent.
        Files.write(new File(video.getParentFile(), "lesson.srt").toPath(),
                "1\r\n00:00:02,000 --> 00:00:06,000\r\nStep one\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        ViewVideo activity = open(new Intent().putExtra("request_orientation", "landscape").putExtra("subtitle_name", "lesson.srt"));
        // With no run after open, 3000 lies inside the 2 s to 6 s cue.
        ViewVideoTest.run(3000);
        assertTrue(onScreen(activity, "Step one"));
    }
}
