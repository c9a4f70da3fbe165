/*
 * Runs HtcDLNAServiceManager against a DLNAProvider and a DLNAService set up by Robolectric, with
 * the service's binder returned for the bind intent. Every listener callback is recorded as a
 * string in events. Setup writes a renderer list file and a 2048-byte video whose duration is
 * registered as 120000 ms. It then creates the manager with a new session cookie and the video
 * filter, and connects. The single test plays, disconnects and reconnects, then checks that the
 * playing state and position carry over.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.htc.htcdlnamiddlelayer.DLNAProvider;
import com.htc.htcdlnamiddlelayer.DLNAService;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNARendererData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The DLNA client as the DMC screen drives it, against the stand-in middle-layer service. */
@RunWith(RobolectricTestRunner.class)
public class HtcDLNAServiceManagerTest {
    /**
     * These fields are created fresh for each test: the app context, the callback log, and the
     * manager and video path filled in by setUp.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private HtcDLNAServiceManager manager;
    private String video;

    @Before
    public void setUp() throws Exception {
        // Writes the renderer record before the provider and service are set up; its id uuid:r1 is
        // the one connect() later passes to setRenderer.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "dlna_renderers"))) {
            out.write("uuid:r1|Living Room TV|5|0\n".getBytes());
        }
        File file = new File(app.getCacheDir(), "a.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zero bytes; the shadow retriever reports the duration registered
            // below for this path, whatever the file holds.
            out.write(new byte[2048]);
        }
        video = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");

        Robolectric.setupContentProvider(DLNAProvider.class, "dlna");
        DLNAService service = Robolectric.setupService(DLNAService.class);
        // Maps this explicit intent to the service's onBind binder, so a bindService call made
        // with a matching intent reaches the service set up above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.htc.htcdlnamiddlelayer.DLNAService").setPackage("com.htc.htcdlnamiddlelayer"),
                new ComponentName("com.htc.htcdlnamiddlelayer", "com.htc.htcdlnamiddlelayer.DLNAService"),
                service.onBind(null));

        manager = new HtcDLNAServiceManager(app, HtcDLNAServiceManager.generateNewSessionCookie(app),
                HtcDLNAServiceManager.FILTER_VIDEO);
        connect();
    }

    /** What the DMC screen does on start: listeners, connect, then the renderer once connected. */
    private void connect() {
        manager.setDLNAServiceStatusListener(new HtcDLNAServiceManager.DLNAServiceStatusListener() {
            public void onServiceConnected() { events.add("service connected"); }
            public void onServiceDisconnected() { events.add("service disconnected"); }
            public void onServiceConnectionError(int code, String reason) { events.add("service error " + code); }
        });
        manager.setRendererStatusListener(new HtcDLNARendererStatusListener() {
            @Override public void onRendererAdded(DLNARendererData d) { events.add("renderer " + d.getRendererName()); }
            @Override public void onConnected(String id, String name) { events.add("connected " + id); }
        });
        manager.setControllerStatusListener(new HtcDLNAControllerStatusListener() {
            @Override public void onResponse(String id, int code, String detail) { events.add("response " + code); }
            @Override public void onPlayStateChanged(int state) { events.add("state " + state); }
            @Override public void onPlaybackCompleted(int state) { events.add("completed"); }
        });
        // Each idle drains posted callbacks, so setRenderer runs only after the connection
        // callback has arrived, and the test begins with the renderer already chosen.
        manager.connect();
        idle();
        manager.setRenderer("uuid:r1", null);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reconnectFindsTheControllerStillPlaying() {
        // The URI is set, and the looper idled, before play is called.
        manager.setAVTransportURI(video);
        idle();
        manager.play();
        // idleFor advances the main-looper clock by 10 s and runs the delayed messages that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Clearing the log makes the contains check below see only callbacks from the second
        // connect.
        events.clear();

        // Registers the listeners again and reconnects, as a screen starting anew would.
        connect();

        // Passing events.toString() as the message prints every recorded callback when the check
        // fails.
        assertTrue(events.toString(), events.contains("connected uuid:r1"));
        assertEquals(HtcDLNAServiceManager.STATE_PLAYING, manager.getState());
        // The expected 20 equals the 10 s played plus the 10 s spent disconnected, so playback is
        // expected to keep running while the manager is disconnected.
        assertEquals(20, manager.getCurrentPosition());
    }
}
