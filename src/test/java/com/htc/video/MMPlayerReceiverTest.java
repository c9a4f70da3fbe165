/*
 * Sends the customization-change broadcast, with a firmware-upgrade reason, to MMPlayerReceiver
 * and then checks the streaming defaults it stored through SettingsCipher. The receiver's writes
 * are read only after a marker task posted to BackgroundThread has run. That wait covers the
 * receiver's work only if BackgroundThread runs posted tasks in the order they arrive.
 */
package com.htc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.htc.video.utilities.SettingsCipher;
import com.htc.video.videowidget.videoview.utilities.BackgroundThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MMPlayerReceiverTest {

    @Test
    public void customizationBroadcastWritesTheStreamingDefaults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // onReceive is called directly with a fresh receiver, so no broadcast delivery or manifest
        // registration takes part.
        new MMPlayerReceiver().onReceive(context, new Intent("com.htc.intent.action.CUSTOMIZATION_CHANGE")
                .putExtra("com.htc.CUSTOMIZED_REASON", "com.htc.FOTA_UPGRADE"));
        // The latch drops to zero when the marker task runs. Waiting up to 10 s for it, and
        // asserting that the wait succeeded, turns a stalled background thread into a test failure
        // instead of a read of unwritten values.
        CountDownLatch drained = new CountDownLatch(1);
        BackgroundThread.post(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));

        assertEquals("1024", SettingsCipher.getString(context, resolver, "videoplayer_minudpport_HTC"));
        // The maximum UDP port is the one key read back with getInt, so the receiver has to store
        // it in a form that reads back as the number 65535.
        assertEquals(65535, SettingsCipher.getInt(context, resolver, "videoplayer_maxudpport_HTC"));
        assertEquals("7", SettingsCipher.getString(context, resolver, "videoplayer_buffertime_HTC"));
        assertEquals("25000", SettingsCipher.getString(context, resolver, "videoplayer_rtsptimeout_HTC"));
        assertEquals("25000", SettingsCipher.getString(context, resolver, "videoplayer_rtptimeout_HTC"));
        assertEquals("3000", SettingsCipher.getString(context, resolver, "videoplayer_rtcpreportinterval_HTC"));
        assertEquals("35000", SettingsCipher.getString(context, resolver, "videoplayer_rtspkeepaliveinterval_HTC"));
        // Only the fixed prefix of the user agent is checked; whatever follows it may vary.
        assertTrue(SettingsCipher.getString(context, resolver, "videoplayer_rtspuseragent_HTC")
                .startsWith("HTC Streaming Player "));
        // empty values (no proxy configured) are not stored
        assertNull(SettingsCipher.getString(context, resolver, "videoplayer_rtspproxyip_HTC"));
        // stored encrypted, not as plain text
        String raw = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("videoplayer_minudpport_HTC", null);
        // The raw entry under the same key in the private "config" preferences has to exist and
        // differ from "1024". A null raw value fails here as well.
        assertTrue(raw != null && !raw.equals("1024"));
    }
}
