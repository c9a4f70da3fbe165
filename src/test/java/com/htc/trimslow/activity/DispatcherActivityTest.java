/*
 * Checks the edit entry point. An EDIT intent whose "data" extra is the file URI of a plain 4 s
 * MP4 with a space in its name makes DispatcherActivity start VideoTrimmerActivity for a result,
 * passing the same URI string. When the trimmer then returns RESULT_OK, its "data" extra must come
 * back as the dispatcher's own result. The dispatcher reaches its decision asynchronously, so the
 * test polls the main looper until a start-for-result shows up.
 */
package com.htc.trimslow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.htc.trimslow.Mp4Fixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void editActionOnAPlainVideoWhoseNameHasASpaceOpensTheTrimmerAndPassesItsResultBack() throws Exception {
        // The space matters because Uri.fromFile encodes it, and the extra handed to the trimmer
        // must be exactly the encoded string built here.
        File src = Mp4Fixture.write(tmp.newFile("birthday party.mp4"), 4);
        // Robolectric's retriever returns metadata only for paths registered this way, so without
        // it the dispatcher could not see the file as video/mp4.
        ShadowMediaMetadataRetriever.addMetadata(src.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        Intent edit = new Intent("com.htc.trimslow.intent.action.EDIT").setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), DispatcherActivity.class)
                .putExtra("data", Uri.fromFile(src).toString());

        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, edit).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Polls every 20 ms for up to 20 s, idling the main looper each round so results posted
        // back from background work run; if nothing starts, assertNotNull fails.
        long end = System.currentTimeMillis() + 20000;
        while (shadow.peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity.IntentForResult trimmer = shadow.getNextStartedActivityForResult();
        assertNotNull(trimmer);
        assertEquals(VideoTrimmerActivity.class.getName(), trimmer.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(src).toString(), trimmer.intent.getStringExtra("data"));

        // Plays the trimmer's reply; the dispatcher must copy both the result code and the "data"
        // extra into its own result.
        shadow.receiveResult(trimmer.intent, Activity.RESULT_OK, new Intent().putExtra("data", "content://media/external/file/7"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("content://media/external/file/7", shadow.getResultIntent().getStringExtra("data"));
    }
}
