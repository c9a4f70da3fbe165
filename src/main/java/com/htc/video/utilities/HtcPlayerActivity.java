/*
 * Passes playback options to a VideoViewControl by packing each value into a Bundle and calling
 * setProperty with a tag string. That tag is also the Bundle key in all but the parental and
 * seekbar calls. The constructor leaves the controller null, and every setter silently does
 * nothing while it is null, so options only take effect once it has been assigned. Screenshot
 * blocking alone has a second route: below API level 17 it writes a system setting instead of
 * using the controller.
 */
package com.htc.video.utilities;

import android.os.Build;
import android.os.Bundle;

import com.htc.video.videowidget.videoview.VideoViewControl;

public class HtcPlayerActivity extends BaseActivity {
    public VideoViewControl controller;

    public HtcPlayerActivity() {
        this.controller = null;
    }

    protected void setForceDisableController(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_FORCE_DISABLE_CONTROLLER_FUNCTION", state);
        if (this.controller != null) {
            this.controller.setProperty("TAG_FORCE_DISABLE_CONTROLLER_FUNCTION", bundle);
        }
    }

    /**
     * Sends both values in one Bundle under keys that differ from the tag, so the controller
     * receives the country and the level together.
     */
    protected void setParentalSetting(String country, int level) {
        Bundle bundle = new Bundle();
        bundle.putString("parental_country", country);
        bundle.putInt("parental_setting", level);
        if (this.controller != null) {
            this.controller.setProperty("TAG_PARENTAL_SETTING", bundle);
        }
    }

    protected void setInstantPlay(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_INSTANT_PLAY", enable);
        if (this.controller != null) {
            this.controller.setProperty("TAG_INSTANT_PLAY", bundle);
        }
    }

    protected void setShowMe(String index) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG_SHOWME", index);
        if (this.controller != null) {
            this.controller.setProperty("TAG_SHOWME", bundle);
        }
    }

    protected void setDmp(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_DMP", enable);
        if (this.controller != null) {
            this.controller.setProperty("TAG_DMP", bundle);
        }
    }

    protected void setVideoStartOver(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_VIDEO_START_OVER", enable);
        if (this.controller != null) {
            this.controller.setProperty("TAG_VIDEO_START_OVER", bundle);
        }
    }

    protected void setDisableAutoDlna(boolean disable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_DISABLE_AUTO_DLNA", disable);
        if (this.controller != null) {
            this.controller.setProperty("TAG_DISABLE_AUTO_DLNA", bundle);
        }
    }

    protected void forceDisableSeekbar() {
        if (this.controller != null) {
            // An empty Bundle is sent, and the tag alone carries the request.
            this.controller.setProperty("TAG_FORCE_DISABLE_SEEKBAR", new Bundle());
        }
    }

    protected void setRtspSeekBeforePrepared(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_RTSP_SEEK_BEFORE_PREPARED", enable);
        if (this.controller != null) {
            this.controller.setProperty("TAG_RTSP_SEEK_BEFORE_PREPARED", bundle);
        }
    }

    /**
     * Takes no argument and always sends true, so it cannot turn saving back on.
     */
    protected void disableCaptureSave() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_CAPTURE_NO_SAVE", true);
        if (this.controller != null) {
            this.controller.setProperty("TAG_CAPTURE_NO_SAVE", bundle);
        }
    }

    protected void setPlaylistMode(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_PLAYLIST_MODE", enable);
        if (this.controller != null) {
            this.controller.setProperty("TAG_PLAYLIST_MODE", bundle);
        }
    }

    protected void setDisableSurfaceViewScreenShot(boolean disable) {
        // On API level 17 and above, the request goes only to the controller and the method
        // returns early. A null controller means nothing happens at all, with no fallback to the
        // system setting.
        if (Build.VERSION.SDK_INT >= 17) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT", disable);
            if (this.controller != null) {
                this.controller.setProperty("TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT", bundle);
                return;
            }
            return;
        }
        // Below API level 17, the choice is written as 1 or 0 to the system setting, whether or
        // not a controller exists.
        if (disable) {
            SettingsCipher.putSystemSetting(getContentResolver(), "disable_screenshot", 1);
        } else {
            SettingsCipher.putSystemSetting(getContentResolver(), "disable_screenshot", 0);
        }
    }
}
