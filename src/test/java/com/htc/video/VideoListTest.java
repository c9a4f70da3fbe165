/*
 * Checks that VideoList reads a DIDL-Lite playlist, given as a path extra or as the intent's data.
 * It should play the items one at a time by starting ViewVideo for a result and then move on as
 * each result arrives. The tests write the playlist into the cache directory and hand results back
 * through the activity's shadow. After each result they check which activity, if any, was started
 * next. A "back key" status ends the list early, any other reply moves on, and the list finishes
 * after the last item. A playlist without playable items, or a missing file, starts nothing.
 */
package com.htc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private static File playlist(String items) throws Exception {
        // Every call writes the same list.xml, so each playlist replaces the previous one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list.xml");
        try (FileWriter w = new FileWriter(file)) {
            // The root declares the default DIDL-Lite namespace and the dc prefix, so the dc:title
            // elements in items resolve.
            w.write("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                    + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" + items + "</DIDL-Lite>");
        }
        return file;
    }

    /**
     * The title doubles as the item id. Both values go into the XML unescaped, so callers pass
     * plain text.
     */
    private static String item(String title, String url) {
        return "<item id=\"" + title + "\"><dc:title>" + title + "</dc:title>"
                + "<res protocolInfo=\"http-get:*:video/mp4:*\">" + url + "</res></item>";
    }

    private static Intent result(String status) {
        // The list decides what to do next from the "status" extra of the returned intent.
        return new Intent().putExtra("status", status);
    }

    @Test
    public void playsEachItemInTurnThenFinishes() throws Exception {
        File file = playlist(item("One", "file:///sdcard/one.mp4") + item("Two", "file:///sdcard/two.mp4"));
        Activity list = Robolectric.buildActivity(VideoList.class,
                new Intent().putExtra("PlayList", file.getPath())).setup().get();
        ShadowActivity shadow = shadowOf(list);

        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        // Each item is started with request code 1001. The title extra appends the position and
        // the count, so the first of two items becomes "One 1/2".
        assertEquals(1001, first.requestCode);
        assertEquals("com.htc.video.ViewVideo", first.intent.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/one.mp4"), first.intent.getData());
        assertEquals("One 1/2", first.intent.getStringExtra("video_title"));

        // "playback complete" moves the list on to the next item.
        shadow.receiveResult(first.intent, Activity.RESULT_OK, result("playback complete"));
        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.parse("file:///sdcard/two.mp4"), second.intent.getData());
        assertEquals("Two 2/2", second.intent.getStringExtra("video_title"));
        // One item is still playing, so the list stays open.
        assertFalse(list.isFinishing());

        shadow.receiveResult(second.intent, Activity.RESULT_OK, result("playback complete"));
        // After the last item's result nothing more is started, and the list finishes itself.
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(list.isFinishing());
    }

    @Test
    public void backKeyEndsTheListAndAMissingStatusMovesOn() throws Exception {
        File file = playlist(item("One", "file:///sdcard/one.mp4") + item("Two", "file:///sdcard/two.mp4")
                + item("Three", "file:///sdcard/three.mp4"));
        // the playlist comes as the intent's data this time
        Activity list = Robolectric.buildActivity(VideoList.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        ShadowActivity shadow = shadowOf(list);

        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.parse("file:///sdcard/one.mp4"), first.intent.getData());
        // A cancelled result without a status extra counts as neither an end nor an error, and the
        // list moves on to the second item.
        shadow.receiveResult(first.intent, Activity.RESULT_CANCELED, new Intent().putExtra("other", 1));
        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.parse("file:///sdcard/two.mp4"), second.intent.getData());

        // "back key" ends the whole list even though a third item remains.
        shadow.receiveResult(second.intent, Activity.RESULT_OK, result("back key"));
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyOrUnreadablePlaylistLaunchesNothing() throws Exception {
        // An item without a res element gives nothing to play, so no activity is started.
        File file = playlist("<item id=\"x\"><dc:title>No res</dc:title></item>");
        Activity empty = Robolectric.buildActivity(VideoList.class,
                new Intent().putExtra("PlayList", file.getPath())).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivityForResult());

        // A path that does not exist also starts nothing, and building the activity completes
        // without throwing.
        Activity missing = Robolectric.buildActivity(VideoList.class,
                new Intent().putExtra("PlayList", file.getPath() + ".gone")).setup().get();
        assertNull(shadowOf(missing).getNextStartedActivityForResult());
    }
}
