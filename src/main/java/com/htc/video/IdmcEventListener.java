/*
 * Handles DmcHelper callbacks about external TVs and renderers, and uses ViewVideo's isDtcpContent
 * and secureView flags to decide whether to warn, hand playback to a renderer, reopen locally or
 * only log. The two ready callbacks check these flags before doing anything else. onDmrReadyToPlay
 * also checks the renderer's filter type first, and it is the only callback here that calls
 * launchDmc; the player finishes only after launchDmc succeeds. onNoTvToPlay either reopens
 * currentUri or opens media output. TV on and off events are only logged.
 */
package com.htc.video;

import com.htc.video.utilities.Constants;
import com.htc.video.utilities.DmcHelper;
import com.htc.video.utilities.ToastHelper;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class IdmcEventListener implements DmcHelper.DmcCallback {

	final ViewVideo viewVideo;

    IdmcEventListener(final ViewVideo viewVideo) {
        this.viewVideo = viewVideo;
    }

    /**
     * The DTCP check comes first, so DTCP content gets the external DMC alert in every region;
     * after it, every remaining branch only logs, and no branch here calls launchDmc.
     */
    @Override
    public void onTvReadyToPlay() {

        DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvReadyToPlay()");
        if(this.viewVideo.isDtcpContent) {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvReadyToPlay(), MirrorMode. It is DTCP content from KDDI DMC. Stop Playing Video.");
            this.viewVideo.showAlertDialogForExternalDmc("onTvReadyToPlay");
            return;
        }
        // When isLegacyNonNorthAmerica is false the method returns here; otherwise secureView only
        // chooses which message is logged.
        if (!Constants.isLegacyNonNorthAmerica()) {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvReadyToPlay(), Region is NorthAmerica or After Android L, Do not LaunchDMC while it is in MirrorMode");
            return;
        }
        if (this.viewVideo.secureView) {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvReadyToPlay(), mbIsSecureView is true, Not LaunchDMC while it is in MirrorMode");
        } else {
                DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvReadyToPlay(), Do Nothing");
        }
    }

    /**
     * Checks run in a fixed order: an unsupported filter type shows a toast and returns, secure
     * view only logs, DTCP content shows the alert, and only then is a launch tried.
     */
    @Override
    public void onDmrReadyToPlay(String rendererId, String rendererName, int filterType) {

        DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay()");

        if(DebugLog.isDebugEnabled()){
            DebugLog.logInfo("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(),] rendererID = " + rendererId);
            DebugLog.logInfo("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(),] rendererName = " + rendererName);
            DebugLog.logInfo("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(),] filterType = " + filterType);
        }

        // hasFlag judges filterType; on failure the toast text is the dlna_media_type_not_support
        // string formatted with rendererName.
        if(!DmcHelper.hasFlag(filterType)) {
            String toastText = this.viewVideo.getString(AppResources.ResourceStrings.dlna_media_type_not_support,rendererName);
            ToastHelper.showToast(this.viewVideo, toastText);
            DebugLog.logWarning("ViewVideo", "[HtcTvDisplayListener]: onDMRReadyToPlay(), Chosen DMR doesn't support Video Type");
            return;
        }
        if (this.viewVideo.secureView) {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(), mbIsSecureView is true, Not LaunchDMC while it is in MirrorMode");
        } else if (this.viewVideo.isDtcpContent) {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(), It is DTCP content from KDDI DMC. Stop Playing Video.");
            this.viewVideo.showAlertDialogForExternalDmc("onDMRReadyToPlay");
        } else if (this.viewVideo.isAbleToLaunchDmc(this.viewVideo.currentUri) && (rendererId != null) && this.viewVideo.launchDmc(rendererId, "DMCReceiver, onDMRReadyToPlay()")) {

            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(), Launch DMC ");
            // After a successful launch the local player is finished with reason launchDMC().
            this.viewVideo.doFinish("launchDMC()");
        }else{

            DebugLog.logInfo("ViewVideo", "[IDMCReceiver], onDMRReadyToPlay(),] do nothing");
        }
    }

    /**
     * TV on and off events change no state; they are only logged.
     */
    @Override
    public void onTvOn() {
        DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvOn");
    }

    @Override
    public void onTvOff() {
        DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onTvOff");
    }

    /**
     * With no TV to play on, DTCP content is reopened locally at currentUri, while other content
     * calls DmcHelper.launchMediaOutput with the activity.
     */
    @Override
    public void onNoTvToPlay(){
        DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onNoTvToPlay()");
        if(this.viewVideo.isDtcpContent) {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onNoTvToPlay(), It is KDDI DMC, Keep playing.");
            this.viewVideo.openVideo(this.viewVideo.currentUri);
        } else {
            DebugLog.logDebug("ViewVideo", "[IDMCReceiver], onNoTvToPlay(), Lauch Auto Search Renderer");
                DmcHelper.launchMediaOutput(this.viewVideo);
        }
    }
};
