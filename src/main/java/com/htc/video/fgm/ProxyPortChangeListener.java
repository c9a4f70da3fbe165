/*
 * Checks an edited proxy port and copies it into the preference's summary and text only when it
 * parses as an integer from 0 to 65535 inclusive.
 */
package com.htc.video.fgm;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ProxyPortChangeListener implements Preference.OnPreferenceChangeListener {
    final ProxySettingsFgm fragment;

    ProxyPortChangeListener(ProxySettingsFgm fgm) {
        fragment = fgm;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // This stays false for rejected input, so the framework discards the edit. For example,
        // "8080" is accepted and "70000" or "-1" returns false. An empty string or letters also
        // return false, through a caught NumberFormatException.
        boolean changed = false;
        try {
            EditTextPreference etpreference = (EditTextPreference) preference;
            String port = (String) obj;
            int portInt = Integer.parseInt(port);
            if (portInt >= 0) {
                if (portInt <= 65535) {
                    etpreference.setSummary(port);
                    etpreference.setText(port);
                    changed = true;
                }
            }
        } catch (Exception e) {
            DebugLog.logInfo("ProxySetting", e.toString());
        }
        return changed;
    }
}
