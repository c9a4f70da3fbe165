/*
 * Drives the system volume control for the music stream and, through the wrap audio manager, tells
 * the volume panel which screen mode and layout to use. The constructor looks up the panel's byte
 * values and parameter keys by name once. popupBottomVolumePanel then rebuilds the shared
 * parameter map for the current rotation with updateVolumeScreenMode, hands that map to the wrap
 * manager, and only then adjusts the volume with the UI shown. The static adjustVolume skips the
 * panel parameters entirely and needs no instance.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;

import com.htc.video.wrap.HtcWrapAudioManager;

import java.util.HashMap;

/**
 * Convenience class that simplifies the usage of the audio manager.
 * And this class also uses the wrap audio manager to extend more functionality.
 */
public class AudioHelper {
    /**
     * Receives the panel parameter map just before each volume change in popupBottomVolumePanel.
     */
    private HtcWrapAudioManager wrapAudioManager = null;
    /**
     * One map reused across calls: updateVolumeScreenMode clears and refills it, and the same
     * object is passed to the wrap manager each time.
     */
    private HashMap<String, Byte> volumePanelParameters = null;
    private AudioManager audioManager;
    private Context context;
    /**
     * Keys and byte values looked up by name in the constructor; updateVolumeScreenMode copies
     * them into the parameter map on each rotation change.
     */
    private String screenModeKey;
    private String layoutKey;
    private Byte portraitMode;
    private Byte landscapeMode;
    private Byte reverseLandscapeMode;
    private Byte bottomAlign;
    /**
     * Sentinel that matches no Surface rotation constant (0 to 3), so the first
     * updateVolumeScreenMode call always builds the map.
     */
    private final int unsetRotation = -1;
    /**
     * Last rotation written into the map; a repeat call with the same rotation leaves the map as
     * it is. Example: two calls with ROTATION_90 rebuild only on the first.
     */
    private int keepRotation = unsetRotation;

    /**
     * Constructor of <code>AudioHelper</code>.
     *
     * @param context The Context this is associated with.
     */
    public AudioHelper(Context context) {
        this.context = context;
        wrapAudioManager = new HtcWrapAudioManager(context);
        volumePanelParameters = new HashMap<String, Byte>();
        audioManager = (AudioManager) this.context.
                getSystemService(Context.AUDIO_SERVICE);

        portraitMode = HtcWrapAudioManager
                .getFieldByte("VOLUMEPANEL_SCREEN_MODE_PORTRAIT");
        landscapeMode = HtcWrapAudioManager
                .getFieldByte("VOLUMEPANEL_SCREEN_MODE_LANDSCAPE");
        reverseLandscapeMode = HtcWrapAudioManager
                .getFieldByte("VOLUMEPANEL_SCREEN_MODE_ILANDSCAPE");
        bottomAlign = HtcWrapAudioManager
                .getFieldByte("VOLUMEPANEL_LAYOUT_ALIGN_BOTTOM");

        screenModeKey = HtcWrapAudioManager
                .getFieldString("VOLUMEPANEL_PARAMETER_KEY_SCREEN_MODE");
        layoutKey = HtcWrapAudioManager
                .getFieldString("VOLUMEPANEL_PARAMETER_KEY_LAYOUT");
    }

    /**
     * Adjust the volume of the stream type relative to the current value.
     *
     * @param context The Context this is associated with.
     * @param direction The direction to adjust the volume.  One of
     *            {@link AudioManager#ADJUST_LOWER}, {@link AudioManager#ADJUST_RAISE}, or
     *            {@link AudioManager#ADJUST_SAME}.
     */
    public static void adjustVolume(Context context, int direction) {
        AudioManager audioManager = (AudioManager) context.
                getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Any value other than ADJUST_LOWER or ADJUST_RAISE, including an unknown code, falls
            // to ADJUST_SAME, which still shows the volume UI without changing the level.
            switch (direction) {
            case AudioManager.ADJUST_LOWER:
                // The suggested-stream call lets the system decide the stream to adjust, with
                // STREAM_MUSIC given only as the suggestion.
                audioManager.adjustSuggestedStreamVolume(
                        AudioManager.ADJUST_LOWER,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_VIBRATE);
                break;
            case AudioManager.ADJUST_RAISE:
                audioManager.adjustSuggestedStreamVolume(
                        AudioManager.ADJUST_RAISE,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_VIBRATE);
                break;
            default:
                audioManager.adjustSuggestedStreamVolume(
                        AudioManager.ADJUST_SAME,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_VIBRATE);
                break;
            }

            if (DebugLog.isDebugEnabled()) {
                final String TAG = "AudioHelper";
                DebugLog.logInfo(TAG,
                        "[popupVolumePanel] " + "Adjust video volume "
                                + direction);
            }
        }
    }

    /**
     * Updates the screen mode of the volume panel parameters for the given rotation.
     *
     * @param rotation The screen orientation
     */
    public void updateVolumeScreenMode(int rotation) {
        if (DebugLog.isDebugEnabled()) {
            final String TAG = "AudioHelper";
            DebugLog.logInfo(
                    TAG,
                    "[updateVolumeScreenMode] " + "Input rotation: "
                            + rotation + ", Keep rotation: "
                            + keepRotation);
        }

        // Only logs; the check below then skips the rebuild, so no parameters are written in that
        // case.
        if (volumePanelParameters == null) {
            final String TAG = "AudioHelper";
            DebugLog.logWarning(TAG, "Volume panel parameters is null");
        }

        // Rebuilds only when the rotation differs from the last one applied; otherwise the
        // existing map already matches this rotation and is kept.
        if (volumePanelParameters != null && keepRotation != rotation) {
            // Cleared first so a screen-mode entry from the previous rotation cannot remain, for
            // example when the new rotation falls to the default branch.
            volumePanelParameters.clear();

            switch (rotation) {
            // 0 and 180 degrees both map to portrait; 90 maps to landscape and 270 to reverse
            // landscape.
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                volumePanelParameters.put(
                        screenModeKey,
                        new Byte(portraitMode.byteValue()));
                break;
            case Surface.ROTATION_90:
                volumePanelParameters.put(
                        screenModeKey,
                        new Byte(landscapeMode.byteValue()));
                break;
            case Surface.ROTATION_270:
                volumePanelParameters
                        .put(screenModeKey,
                                new Byte(reverseLandscapeMode
                                        .byteValue()));
                break;
            // An unknown rotation leaves no screen-mode entry, but the layout entry below is still
            // added and the rotation is still recorded.
            default:
                break;
            }

            volumePanelParameters.put(layoutKey,
                    new Byte(bottomAlign.byteValue()));
            // Recorded only after the map is filled, so the next call with the same rotation
            // returns without touching the map.
            keepRotation = rotation;
            if (DebugLog.isDebugEnabled()) {
                final String TAG = "AudioHelper";
                DebugLog.logInfo(TAG,
                        "[updateVolumeScreenMode] " + "Set screen mode "
                                + volumePanelParameters);
            }
        }
    }

    /**
     * Popup the bottom volume panel, its screen mode depends on the given rotation.
     *
     * @param direction adjust volume direction
     * @param rotation The screen orientation
     */
    public void popupBottomVolumePanel(int direction, int rotation) {
        if (audioManager != null && wrapAudioManager != null) {
            // Must run before setVolumePanelParameters so the wrap manager receives the map for
            // the current rotation, not the previous one.
            updateVolumeScreenMode(rotation);
            wrapAudioManager.setVolumePanelParameters(volumePanelParameters);

            // Same direction mapping as adjustVolume, but adjustStreamVolume targets STREAM_MUSIC
            // directly instead of a suggested stream.
            switch (direction) {
            case AudioManager.ADJUST_LOWER:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_VIBRATE);
                break;
            case AudioManager.ADJUST_RAISE:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_VIBRATE);
                break;
            default:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_VIBRATE);
                break;
            }

            if (DebugLog.isDebugEnabled()) {
                final String TAG = "AudioHelper";
                DebugLog.logInfo(TAG,
                        "[popupBottomVolumePanel] "
                                + "Adjust video volume " + direction);
            }
        }
    }
}
