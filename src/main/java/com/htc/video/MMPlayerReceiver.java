/*
 * Receives a broadcast, stores the context and queues a background task that is given this
 * receiver, the intent and the context. The fields hold streaming-player defaults as strings (UDP
 * port range, buffer time, RTSP/RTP/RTCP timings, user agent, WAP profile, proxies, APN).
 * loadSieSettings overwrites them from customization entries, buildUserAgent composes the user
 * agent from system properties, and applySettings writes the non-empty ones to preferences. The
 * shared context must be set by onReceive before applySettings or loadSieSettings runs, and
 * buildUserAgent run after loadSieSettings replaces any customized user agent.
 */
package com.htc.video;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.htc.video.utilities.SettingsCipher;
import com.htc.video.utilities.customization.StreamPlayerCustomization;
import com.htc.video.videowidget.videoview.utilities.BackgroundThread;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.wrap.HtcWrapSystemProperties;

public class MMPlayerReceiver extends BroadcastReceiver {

    /**
     * Fields that start empty, such as this APN, are only persisted if customization supplies a
     * value, because putSetting skips empty strings.
     */
    private String defaultApn = "";
    /**
     * The default UDP range is 1024 to 65535; customization may replace either bound
     * independently, with no check that min stays below max.
     */
    private String minUdpPort = "1024";
    private String maxUdpPort = "65535";
    private String bufferTime = "7";
    private String rtspTimeout = "25000";
    private String rtpTimeout = "25000";
    private String rtcpReportInterval = "3000";
    private String rtspKeepAliveInterval = "35000";
    private String rtspUserAgent = "";
    private String wapProfile = "";
    private String rtspProxyIp = "";
    private String rtspProxyPort = "";
    private String httpProxyIp = "";
    private String httpProxyPort = "";
    /**
     * Package-visible and null by default; it is passed unchanged to every preference write.
     */
    ContentResolver contentResolver = null;
    private Context context = null;

    final void applySettings() {
        // Each key matches the StreamCust name for the same field, so a setting read from
        // customization is stored under the name it arrived with.
        putSetting("default_apn", defaultApn);
        putSetting("minudpport", minUdpPort);
        putSetting("maxudpport", maxUdpPort);
        putSetting("buffertime", bufferTime);
        putSetting("rtsptimeout", rtspTimeout);
        putSetting("rtptimeout", rtpTimeout);
        putSetting("rtcpreportinterval", rtcpReportInterval);
        putSetting("rtspkeepaliveinterval", rtspKeepAliveInterval);
        putSetting("rtspuseragent", rtspUserAgent);
        putSetting("wapprofile", wapProfile);
        putSetting("rtspproxyip", rtspProxyIp);
        putSetting("rtspproxyport", rtspProxyPort);
        putSetting("httpproxyip", httpProxyIp);
        putSetting("httpproxyport", httpProxyPort);
    }

    final void logCustomizationChange(Intent intent) {
        try {
            if (null != intent) {
                final String action = intent.getAction();
                if (null != action) {
                    DebugLog.logInfo("MMPlayerReceiver", "action = " + action);
                    final String reason = intent.getStringExtra("com.htc.CUSTOMIZED_REASON");
                    // The reason counts as a firmware upgrade only on an exact string match; a
                    // missing extra is treated as no upgrade.
                    boolean isFotaUpgrade = (null != reason) && reason.equals("com.htc.FOTA_UPGRADE");
                    boolean isChameleon = intent.getBooleanExtra("com.htc.CHAMELEON", false);
                    boolean isOobe = intent.getBooleanExtra("com.htc.COME_FROM_OOBE", false);
                    // When several flags are set, the log picks firmware upgrade first, then OOBE,
                    // then chameleon; with none set it reports reason_none.
                    DebugLog.logInfo("MMPlayerReceiver", "customization changed reason: " +
                            (isFotaUpgrade ? "fota_upgrade" : isOobe ? "oobe_customization" : isChameleon ?
                                    "chameleon_customization" : "reason_none"));
                }
            }
        } catch (Exception e) {
            // Failures while reading the intent extras are logged with a stack trace and swallowed
            // so the receiver keeps running.
            DebugLog.logWarningWithStack("MMPlayerReceiver", e);
        }
    }

    // Empty values are not stored.
    private void putSetting(String name, String value) {
        // Null values are skipped as well; context must already be non-null here or
        // getApplicationContext throws.
        if (null != value && 0 < value.length()) {
            // The stored key comes from buildPrefKey(name), not the raw name.
            SettingsCipher.putPreferenceString(context.getApplicationContext(), contentResolver, SettingsCipher.buildPrefKey(name), value);
        }
    }

    private String getSystemProperty(String key, String def) {
        return HtcWrapSystemProperties.get(key, def);
    }

    final void buildUserAgent() {
        // With brand B, product name N and release R this yields the fixed prefix followed by "B /
        // 1.0 / N / R"; missing properties fall back to "unknown", "unknown" and "0.9".
        rtspUserAgent = "HTC Streaming Player" + " " +
        getSystemProperty("ro.product.brand", "unknown") + " " + "/" + " " +
        "1.0" + " " + "/" + " " +
        getSystemProperty("ro.product.name", "unknown") + " " +
        "/" + " " + getSystemProperty("ro.build.version.release", "0.9");
    }



    /**
     * Names recognized in customization entries; any other name is logged as unmapped and ignored.
     */
    private final static class StreamCust {
        public final static String MinUdpPort = "minudpport";
        public final static String MaxUdpPort = "maxudpport";
        public final static String RtspUserAgent = "rtspuseragent";
        public final static String WapProfile = "wapprofile";
        public final static String RtspTimeout = "rtsptimeout";
        public final static String RtpTimeout = "rtptimeout";
        public final static String RtcpReportInterval = "rtcpreportinterval";
        public final static String RtspKeepAliveInterval = "rtspkeepaliveinterval";
        public final static String BufferTime = "buffertime";
        public final static String RtspProxyIp = "rtspproxyip";
        public final static String RtspProxyPort = "rtspproxyport";
        public final static String HttpProxyIp = "httpproxyip";
        public final static String HttpProxyPort = "httpproxyport";
        public final static String DefaultApn = "default_apn";
    }

    final void loadSieSettings() {
        // A null result leaves every field at its current value.
        StreamPlayerCustomization.Settings2 sieSettings = new StreamPlayerCustomization(this.context).getDefaultSetting();
        if (null == sieSettings) {
            DebugLog.logInfo("MMPlayerReceiver", "no SIE setting found");
            return;
        }
        // Names and values are parallel lists read at the same index; if a name repeats, the later
        // entry wins.
        for (int i = 0; i < sieSettings.getNames().size(); i++) {
            final String settingName = sieSettings.getNames().get(i);
            final String settingValue = sieSettings.getValues().get(i);
            DebugLog.logInfo("MMPlayerReceiver", "Cust_Streaming:" + settingName + " > " + settingValue);

            if (settingName.equals(StreamCust.MinUdpPort)) {
                minUdpPort = settingValue;
            } else if (settingName.equals(StreamCust.MaxUdpPort)) {
                maxUdpPort = settingValue;
            } else if (settingName.equals(StreamCust.RtspUserAgent)) {
                rtspUserAgent = settingValue;
            } else if (settingName.equals(StreamCust.WapProfile)) {
                // The placeholder is replaced by the product version with its dots removed, so a
                // version "1.23.4" becomes "1234" inside the profile string.
                if (settingValue.contains("%CDMA_ROM_VERSION%")) {
                    wapProfile = settingValue.replace("%CDMA_ROM_VERSION%", getSystemProperty("ro.product.version", "0.31.651.1").replace(".", ""));
                } else {
                    wapProfile = settingValue;
                }
            } else if (settingName.equals(StreamCust.RtspTimeout)) {
                rtspTimeout = settingValue;
            } else if (settingName.equals(StreamCust.RtpTimeout)) {
                rtpTimeout = settingValue;
            } else if (settingName.equals(StreamCust.RtcpReportInterval)) {
                rtcpReportInterval = settingValue;
            } else if (settingName.equals(StreamCust.RtspKeepAliveInterval)) {
                rtspKeepAliveInterval = settingValue;
            } else if (settingName.equals(StreamCust.BufferTime)) {
                bufferTime = settingValue;
            } else if (settingName.equals(StreamCust.RtspProxyIp)) {
                rtspProxyIp = settingValue;
            } else if (settingName.equals(StreamCust.RtspProxyPort)) {
                rtspProxyPort = settingValue;
            } else if (settingName.equals(StreamCust.HttpProxyIp)) {
                httpProxyIp = settingValue;
            } else if (settingName.equals(StreamCust.HttpProxyPort)) {
                httpProxyPort = settingValue;
            } else if (settingName.equals(StreamCust.DefaultApn)) {
                defaultApn = settingValue;
            } else {
                DebugLog.logWarning("MMPlayerReceiver", "no mapping name=" + settingName + ", value=" + settingValue);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DebugLog.logInfo("MMPlayerReceiver", "onReceive");
        // Saved here because putSetting and loadSieSettings read this field rather than taking a
        // context argument.
        this.context = context;
        // The work is queued instead of done inline, keeping preference writes and customization
        // loading off the broadcast callback.
        BackgroundThread.post(new ReceiverIntentTask(this, intent, context));
    }
}
