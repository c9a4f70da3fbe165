/*
 * Opens ProxySettings with a proxysetting intent whose optional command extra sets the mode. The
 * tests check the RTSP proxy port and IP preferences that the screen shows and stores. Values are
 * entered by calling each preference's change listener, as its dialog would. They are then read
 * back through SettingsCipher under the _HTC keys and compared with the raw stored text. EDIT_MODE
 * leaves the port preference enabled. VIEW_MODE and a missing command show the stored values
 * disabled.
 */
package com.htc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import com.htc.video.utilities.SettingsCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProxySettingsTest {
    /**
     * The storage keys differ from the preference keys on screen, "default_rtsp_proxy_port" and
     * "default_rtsp_proxy_ip". The tests tie the two together only through the values shown and
     * stored.
     */
    private static final String PORT_KEY = "videoplayer_rtspproxyport_HTC";
    private static final String IP_KEY = "videoplayer_rtspproxyip_HTC";

    private static ActivityController<ProxySettings> start(String command) {
        Intent intent = new Intent("com.htc.streamplayer.proxysetting");
        // A null command leaves the extra out entirely, which is the case the last test covers.
        if (command != null) {
            intent.putExtra("command", command);
        }
        return Robolectric.buildActivity(ProxySettings.class, intent).setup();
    }

    private static EditTextPreference preference(ProxySettings activity, String key) {
        // The preferences live in the fragment held in the proxy_settings_fgm container, so they
        // are looked up there rather than on the activity.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.proxy_settings_fgm);
        return (EditTextPreference) fragment.findPreference(key);
    }

    /** What the preference's dialog does when the user confirms a value. */
    private static boolean enter(EditTextPreference preference, String value) {
        // The listener's return value is whether the value is accepted; false means the preference
        // keeps its old value and summary.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void enteredPortIsStoredEncryptedAndReadBack() {
        ActivityController<ProxySettings> controller = start("EDIT_MODE");
        ProxySettings activity = controller.get();
        EditTextPreference port = preference(activity, "default_rtsp_proxy_port");
        EditTextPreference ip = preference(activity, "default_rtsp_proxy_ip");
        assertEquals("0", port.getSummary().toString());
        assertEquals("0.0.0.0", ip.getSummary().toString());
        assertTrue(port.isEnabled());

        assertTrue(enter(port, "554"));
        assertTrue(enter(ip, "192.0.2.7"));
        // The stored values are read only after pause(). The test therefore requires them to be
        // written by the time the activity pauses, not at the moment they are entered.
        controller.pause();

        assertEquals(554, SettingsCipher.getInt(activity, activity.getContentResolver(), PORT_KEY));
        assertEquals("192.0.2.7", SettingsCipher.getString(activity, activity.getContentResolver(), IP_KEY));
        String raw = activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString(PORT_KEY, null);
        // The raw preference text under the port key is not "554", so the port is not kept as
        // plain text.
        assertFalse("554".equals(raw));

        // a new screen shows the stored values
        ProxySettings again = start("VIEW_MODE").get();
        assertEquals("554", preference(again, "default_rtsp_proxy_port").getSummary().toString());
        assertFalse(preference(again, "default_rtsp_proxy_port").isEnabled());
    }

    @Test
    public void portOutsideTheRangeIsRefused() {
        ActivityController<ProxySettings> controller = start("EDIT_MODE");
        EditTextPreference port = preference(controller.get(), "default_rtsp_proxy_port");
        // 8554 lies within the accepted port range. 65536 is one above the 16-bit maximum, -1 is
        // below zero, and "rtsp" is not a number, so each of these is refused.
        assertTrue(enter(port, "8554"));
        assertFalse(enter(port, "65536"));
        assertFalse(enter(port, "-1"));
        assertFalse(enter(port, "rtsp"));
        // The summary still shows the last accepted value after the three refusals.
        assertEquals("8554", port.getSummary().toString());
        controller.pause();
        ProxySettings activity = controller.get();
        // Only the accepted value reaches storage.
        assertEquals(8554, SettingsCipher.getInt(activity, activity.getContentResolver(), PORT_KEY));
    }

    @Test
    public void withoutACommandTheStoredValuesShowReadOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // The port is stored before the screen opens, so the screen can only show it by reading
        // storage.
        SettingsCipher.putPreferenceInt(context, context.getContentResolver(), PORT_KEY, 554);

        EditTextPreference port = preference(start(null).get(), "default_rtsp_proxy_port");

        // String.valueOf is used so that a null summary fails the comparison instead of throwing.
        assertEquals("554", String.valueOf(port.getSummary()));
        assertFalse(port.isEnabled());
    }
}
