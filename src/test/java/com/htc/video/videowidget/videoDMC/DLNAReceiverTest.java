/*
 * Feeds DLNAReceiver stop-position and boot broadcasts, then reads what was saved. A stop position
 * is kept only when the intent's cookie equals the session cookie stored in shared preferences.
 * The boot test expects the remembered output file path to be cleared through a receiver declared
 * in the manifest.
 */
package com.htc.video.videowidget.videoDMC;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.htc.video.videowidget.videoview.utilities.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DLNAReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the middle layer's stop-position intent; position is in seconds.
     */
    private Intent stopPosition(int cookie, String path, long seconds) {
        return new Intent("com.htc.htcdlnamiddlelayer.action.dmc_stop_position").putExtra("appName", "HTC_VIDEO")
                .putExtra("cookie", cookie).putExtra("media", path).putExtra("position", seconds);
    }

    @Test
    public void stopPositionOfThisSessionBecomesTheResumePosition() throws Exception {
        // Seeds the stored session cookie as 3000, so only a broadcast carrying 3000 counts as
        // this session.
        app.getSharedPreferences("PrefDLNASessionCookie", Context.MODE_MULTI_PROCESS).edit()
                .putInt("previousDlnaSessionCookie", 3000).commit();
        String path = new File(app.getCacheDir(), "a.mp4").getCanonicalPath();
        String other = new File(app.getCacheDir(), "b.mp4").getCanonicalPath();
        DLNAReceiver receiver = new DLNAReceiver();

        receiver.onReceive(app, stopPosition(3000, path, 95));
        receiver.onReceive(app, stopPosition(4000, other, 42));

        // 95 s is saved as 95,000 ms; the message with cookie 4000 comes from another session and
        // leaves its file reading 0.
        assertEquals(95000, PreferenceHelper.readLastPosition(app, path));
        assertEquals(0, PreferenceHelper.readLastPosition(app, other));
    }

    @Test
    public void bootClearsTheOutputtingFileThroughTheManifestReceiver() {
        DMCUtil.saveOutputFilePath(app, "/sdcard/Movies/a.mp4");

        // Sending a real broadcast, rather than calling onReceive, checks that the manifest
        // declares a boot receiver; idling the main looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", DMCUtil.getOutputFilePath(app));
    }
}
