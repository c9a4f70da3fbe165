/*
 * Checks that IntentDispatcher, started as a service by a tap on a task notification, opens the
 * activity class carried in the intent. The activity receives the task's URI as "data", its path
 * as "file" and its sectors, with the no-history, new-task and clear-top flags. The original URI
 * key is dropped, and the dispatcher stops itself afterwards.
 */
package com.htc.trimslow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.htc.trimslow.utils.VideoSectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentDispatcherTest {
    @Test
    public void tapOnATaskNotificationOpensTheEditorWithTheTaskSource() {
        Application app = RuntimeEnvironment.getApplication();
        VideoSectors sectors = new VideoSectors();
        // A single trim sector from 1000 to 3000 ms, so KEY_SECTORS carries a non-empty
        // serializable object.
        sectors.addTrimSector(1000, 3000);
        Intent tap = new Intent(app, IntentDispatcher.class);
        // The Class object travels as a Serializable extra and names the activity to open.
        tap.putExtra("KEY_TARGET_ACTIVITY_CLASS", Activity.class);
        tap.putExtra("KEY_TASK_ID", 42);
        tap.putExtra("KEY_FILE_URI_PATH", "file:///sdcard/clip.mp4");
        tap.putExtra("KEY_FILE_PATH", "/sdcard/clip.mp4");
        tap.putExtra("KEY_SECTORS", sectors);

        // create followed by startCommand runs onStartCommand synchronously, so the started
        // activity is already recorded when the next line reads it.
        IntentDispatcher dispatcher = Robolectric.buildService(IntentDispatcher.class, tap).create().startCommand(0, 1).get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///sdcard/clip.mp4", started.getStringExtra("data"));
        assertEquals("/sdcard/clip.mp4", started.getStringExtra("file"));
        assertNotNull(started.getSerializableExtra("KEY_SECTORS"));
        // The flags must equal exactly these three, with no others added.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags());
        // The URI now travels only under "data", so the old key must not be copied along.
        assertFalse(started.hasExtra("KEY_FILE_URI_PATH"));
        assertEquals(true, shadowOf(dispatcher).isStoppedBySelf());
    }
}
