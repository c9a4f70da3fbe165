/*
 * Shows the RTSP proxy IP and port as two text preferences, either read-only or editable depending
 * on the command extra in the hosting activity's intent. onActivityCreated inflates the screen,
 * picks the mode and attaches the two change listeners, which keep each preference's summary in
 * step with accepted edits. On every resume, and after any activity result, the stored values are
 * read through SettingsCipher and pushed into the preferences. On pause, and only in edit mode,
 * the summaries are parsed and written back. The application context and a lazily fetched content
 * resolver are kept in fields and shared by these reads and writes.
 */
package com.htc.video.fgm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.htc.video.AppResources;
import com.htc.video.ProxySettings;
import com.htc.video.utilities.SettingsCipher;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class ProxySettingsFgm extends PreferenceFragment {
    /**
     * Both keys are built once at class load. They are used for reading, seeding and writing, so
     * all access goes to the same stored entries.
     */
    private static final String PROXY_IP_KEY = SettingsCipher.buildPrefKey("rtspproxyip");
    private static final String PROXY_PORT_KEY = SettingsCipher.buildPrefKey("rtspproxyport");
    /**
     * These stay null until initPreferences finds them. refreshPreferences checks for null, and
     * savePreferences catches the resulting exception.
     */
    private EditTextPreference ipPreference = null;
    private EditTextPreference portPreference = null;
    /**
     * Decided once in onActivityCreated. It sets whether the two fields are enabled and whether
     * onPause writes anything.
     */
    private boolean editMode = false;
    private ContentResolver resolver = null;
    private Context appContext = null;

    private static String readProxyIp(Context context, ContentResolver resolver) {
        String ip = null;
        try {
            ip = SettingsCipher.getString(context, resolver, PROXY_IP_KEY);
        } catch (Exception e) {
            DebugLog.logInfo("ProxySetting", e.toString());
        }
        return ip == null ? "0.0.0.0" : ip;
    }

    /**
     * Must run after addPreferencesFromResource, because it looks up the inflated preferences by
     * key. A missing key leaves its field null and skips its setup. The enabled state is fixed
     * from editMode at this point.
     */
    private void initPreferences() {
        ipPreference = (EditTextPreference) findPreference("default_rtsp_proxy_ip");
        if (ipPreference != null) {
            ipPreference.setOnPreferenceChangeListener(new ProxyIpChangeListener(this));
            ipPreference.getEditText().setInputType(1);
            ipPreference.getEditText().setSingleLine();
            ipPreference.setEnabled(editMode);
        }
        portPreference = (EditTextPreference) findPreference("default_rtsp_proxy_port");
        if (portPreference != null) {
            portPreference.setOnPreferenceChangeListener(new ProxyPortChangeListener(this));
            portPreference.getEditText().setInputType(2);
            portPreference.getEditText().setSingleLine();
            portPreference.setEnabled(editMode);
        }
    }

    private static void writeProxyPort(Context context, ContentResolver resolver, int port) {
        SettingsCipher.putPreferenceInt(context, resolver, PROXY_PORT_KEY, port);
    }

    private static void writeProxyIp(Context context, ContentResolver resolver, String ip) {
        SettingsCipher.putPreferenceString(context, resolver, PROXY_IP_KEY, ip);
    }

    /**
     * Seeds the value only when reading the key throws. A successful read, even one that returns
     * nothing, leaves storage untouched. The method always returns true.
     */
    private boolean saveCustomInt(String customize, int val) {
        boolean exceptionOccurred = false;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("ProxySetting", "customize=" + customize);
        }
        try {
            SettingsCipher.getInt(appContext, getResolver(), customize);
        } catch (Exception e) {
            DebugLog.logInfo("ProxySetting", e.toString());
            exceptionOccurred = true;
        }
        if (exceptionOccurred) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("ProxySetting", "customize=" + customize + ",val=" + val);
            }
            SettingsCipher.putPreferenceInt(appContext, getResolver(), customize, val);
        }
        return true;
    }

    private boolean saveCustomString(String customize, String val) {
        boolean exceptionOccurred = false;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("ProxySetting", "customize=" + customize);
        }
        try {
            SettingsCipher.getString(appContext, getResolver(), customize);
        } catch (Exception e) {
            DebugLog.logInfo("ProxySetting", e.toString());
            exceptionOccurred = true;
        }
        if (exceptionOccurred) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("ProxySetting", "customize=" + customize + ",val=" + val);
            }
            SettingsCipher.putPreferenceString(appContext, getResolver(), customize, val);
        }
        return true;
    }

    /**
     * Returns 0 when the read throws. refreshPreferences then shows that 0 and may seed it as the
     * stored port.
     */
    private static int readProxyPort(Context context, ContentResolver resolver) {
        int port = 0;
        try {
            port = SettingsCipher.getInt(context, resolver, PROXY_PORT_KEY);
        } catch (Exception e) {
            DebugLog.logInfo("ProxySetting", e.toString());
        }
        return port;
    }

    private void refreshPreferences() {
        String ip;
        if (ipPreference != null) {
            ip = readProxyIp(appContext, getResolver());
            saveCustomString(PROXY_IP_KEY, ip);
            ipPreference.setSummary(ip);
            ipPreference.setDefaultValue(ip);
            ipPreference.getEditText().setText(ip);
            ipPreference.setText(ip);
            ipPreference.setSummary(ip);
        }
        if (portPreference != null) {
            int port = readProxyPort(appContext, getResolver());
            saveCustomInt(PROXY_PORT_KEY, port);
            portPreference.setSummary(Integer.toString(port));
            portPreference.setDefaultValue(Integer.toString(port));
            portPreference.getEditText().setText(Integer.toString(port));
            portPreference.setText(Integer.toString(port));
            portPreference.setSummary(Integer.toString(port));
        }
    }

    /**
     * Values come from the summaries, which the change listeners update only for accepted edits.
     * The IP and the port are handled in separate try blocks. A failure in one, such as a null
     * summary or a port that does not parse, still lets the other be written.
     */
    private void savePreferences() {
        if (editMode) {
            String ip;
            try {
                ip = ipPreference.getSummary().toString();
                writeProxyIp(appContext, getResolver(), ip);
            } catch (Exception e) {
                DebugLog.logInfo("ProxySetting", e.toString());
            }
            try {
                int port = Integer.parseInt(portPreference.getSummary().toString());
                writeProxyPort(appContext, getResolver(), port);
            } catch (Exception e2) {
                DebugLog.logInfo("ProxySetting", e2.toString());
            }
        }
    }

    /**
     * The cast assumes the host is a ProxySettings activity. A null result is only logged and then
     * handed back to the caller.
     */
    private ProxySettings getCallerActivity() {
        ProxySettings activity = (ProxySettings) getActivity();
        if (activity == null) {
            DebugLog.logDebug("ProxySetting", "[getCallerActivity] Activity is not available");
        }
        return activity;
    }

    /**
     * Fetched from the hosting activity on first use and reused afterwards, so the first call
     * needs the fragment to be attached.
     */
    private ContentResolver getResolver() {
        if (resolver == null) {
            resolver = getCallerActivity().getContentResolver();
        }
        return resolver;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before anything else, because the refresh and save paths pass it to SettingsCipher.
        appContext = getContext().getApplicationContext();
        addPreferencesFromResource(AppResources.xml.proxy_settings);
        try {
            Activity parentActivity = getCallerActivity();
            // These early returns leave editMode false; initPreferences still runs in the finally
            // block, so the fields are shown read-only.
            if (parentActivity == null) {
                return;
            }
            Intent intent = parentActivity.getIntent();
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            // Only an exact "EDIT_MODE" enables editing. "VIEW_MODE", any other value or a missing
            // extra keeps the screen read-only.
            String command = extras.getString("command");
            if ("VIEW_MODE".equals(command)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("ProxySetting", "com.htc.streamplayer.proxysetting VIEW_MODE");
                }
                editMode = false;
            } else if ("EDIT_MODE".equals(command)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("ProxySetting", "com.htc.streamplayer.proxysetting EDIT_MODE");
                }
                editMode = true;
            } else {
                editMode = false;
            }
        } catch (Exception e) {
            // An exception here, such as a failed cast in getCallerActivity, is logged and leaves
            // editMode as it was.
            DebugLog.logInfo("ProxySetting", e.toString());
        } finally {
            initPreferences();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and reloads the stored values whenever any started
        // activity returns.
        refreshPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen is the only point where edits reach storage, and nothing is written
        // in read-only mode.
        savePreferences();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returning false leaves the click to the framework's default handling, so the preference
        // handles it itself.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after super.onResume, so every return to the screen shows storage as it is now.
        refreshPreferences();
    }
}
