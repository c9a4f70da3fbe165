/*
 * Checks the storage-low path. While a VideoTrimmerService exists, ClearCacheActionReceiver is
 * enabled, and a DEVICE_STORAGE_LOW broadcast makes it start the slow-motion service and then the
 * trimmer service. The slow-motion service, started with that intent, must delete a "_slm_" file
 * placed in the cache. The receiver stays enabled while either service lives and is disabled once
 * both are destroyed.
 */
package com.htc.trimslow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.htc.trimslow.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActionReceiverTest {
    @Test
    public void storageLowWhileAServiceLivesStartsBothServicesAndTheSlowMotionOneEmptiesTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName receiver = new ComponentName(app, ClearCacheActionReceiver.class);
        // Creating this service first is what puts the receiver in the enabled state checked next.
        ServiceController<VideoTrimmerService> trimmer = Robolectric.buildService(VideoTrimmerService.class).create();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        // idleFor advances the looper clock by 5 s, so delayed posts run along with immediate
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedService removes intents in start order, so the slow-motion service must
        // have been started before the trimmer.
        Intent slm = shadowOf(app).getNextStartedService();
        assertEquals(VideoSlowMotionService.class.getName(), slm.getComponent().getClassName());
        assertEquals(VideoTrimmerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The cache directory comes from CommonUtils.getCacheByStorage with false, and the "_slm_"
        // name marks the file as one the slow-motion service clears.
        File temp = new File(CommonUtils.getCacheByStorage(app, false), "_slm_clip.mp4");
        assertTrue(temp.createNewFile());
        // Built with the broadcast's own start intent, so the service handles the storage-low
        // request; startCommand passes flags 0 and start id 1.
        ServiceController<VideoSlowMotionService> slow = Robolectric.buildService(VideoSlowMotionService.class, slm)
                .create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        // The deletion runs off the main thread, so the test only waits on the file, with no
        // looper idling.
        while (temp.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(temp.exists());

        // Destroying one service while the other lives must leave the receiver enabled; only the
        // last destroy disables it.
        trimmer.destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        slow.destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
    }
}
