/*
 * Accepts any edited proxy IP string without checking its format and copies it into the
 * preference's summary and text; returning true also lets the framework store the edit, and the
 * summary is the value the settings screen later saves.
 */
package com.htc.video.fgm;

import android.preference.EditTextPreference;
import android.preference.Preference;

class ProxyIpChangeListener implements Preference.OnPreferenceChangeListener {
    final ProxySettingsFgm fragment;

    ProxyIpChangeListener(ProxySettingsFgm fgm) {
        fragment = fgm;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        EditTextPreference etpreference = (EditTextPreference) preference;
        String ip = (String) obj;
        etpreference.setSummary(ip);
        etpreference.setText(ip);
        return true;
    }
}
