/*
 * Receives a captured frame bitmap from the controller and forwards it to the fragment's event
 * listener as result 37. When the active playback session has media info, the bundle also carries
 * the picture path, the video file path and the GPS longitude and latitude. onImageLoaded gathers
 * the session data and sendCaptionFrame packs it.
 */
package com.htc.video.videowidget.videoview;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.widget.controls.ControllerHelper;

class CaptionFrameListener implements ControllerHelper.BitmapCallback {
    final HtcVideoFgm fragment;

    CaptionFrameListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The bundle keys are what the event listener reads. With no listener set, the bundle is built
     * and then dropped.
     */
    private void sendCaptionFrame(String videoPath, String picturePath, Bitmap bitmap, double longitude, double latitude) {
        Bundle data = new Bundle();
        data.putString("video_path", videoPath);
        data.putString("pic_path", picturePath);
        data.putDouble("gps_longitude", longitude);
        data.putDouble("gps_latitude", latitude);
        data.putParcelable("bitmap", bitmap);
        if(this.fragment.eventListener != null) {
            this.fragment.eventListener.onResult(37, data);
        }
    }

    @Override
    public void onImageLoaded(String path, Bitmap bitmap) {
        if(DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("HtcVideoFgm", "[ICaptionFrameComplete.onCaptionFrameComplete] path = " + path);
        }

        PlaybackSession playerState = this.fragment.getActivePlayerState();
        // Without a session or its media info there is no video path or location, so the frame is
        // not sent at all.
        if(playerState != null && playerState.getMetaDataRetriever() != null) {
            this.sendCaptionFrame(playerState.getMetaDataRetriever().getFilePath(), path, bitmap, playerState.getMetaDataRetriever().getLongitude(), playerState.getMetaDataRetriever().getLatitude());
        }
    }
}
