package com.htc.video.videowidget.config.features;

/**
 * Whether the player offers frame capture.
 */
public class CaptureConfig {
    public static boolean captureSupported = true;
}
