package com.htc.video.videowidget.videoview;

import android.os.Bundle;
import android.view.KeyEvent;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.widget.controls.VideoEvent;

/**
 * Routes footer-bar control events to the fragment. Each case reports whether it handled the
 * event, and most cases then post UI_ACTION_REFRESH_MORE_MENU to the UI handler.
 */
class FooterEventHandler extends VideoEvent {
    final HtcVideoFgm fragment;
    private int pendingSeekPosition = -1;

    FooterEventHandler(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onEvent(int eventId, Bundle data) {
        // Whether UI_ACTION_REFRESH_MORE_MENU is posted to the UI handler once the event is handled
        boolean notifyUi = true;
        boolean handled = false;
        String eventName = VideoEvent.eventName(eventId);
        if(DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("HtcVideoFgm", "Footer Bar Event: " + eventName);
        }

        switch(eventId) {
            case VideoEvent.EVENT_ID_CLICK_PLAY: {
                // While a seek drag is in progress, this returns false at once and also skips the
                // UI_ACTION_REFRESH_MORE_MENU post. The same holds for EVENT_ID_CLICK_FF and
                // EVENT_ID_CLICK_RR.
                if(!this.fragment.seeking) {
                    this.fragment.clickPlayButton();
                    handled = true;
                    break;
                }

                return handled;
            }
            case VideoEvent.EVENT_ID_CLICK_FF: {
                if(!this.fragment.seeking) {
                    this.fragment.clickFFButton();
                    handled = true;
                    break;
                }

                return handled;
            }
            case VideoEvent.EVENT_ID_CLICK_RR: {
                if(!this.fragment.seeking) {
                    this.fragment.clickRRButton();
                    handled = true;
                    break;
                }

                return handled;
            }
            case VideoEvent.EVENT_ID_SEEK_START: {
                // Setting seeking first makes cases EVENT_ID_CLICK_PLAY to EVENT_ID_CLICK_RR ignore clicks
                // until case EVENT_ID_SEEK_STOP clears the flag.
                this.fragment.seeking = true;
                MessageHelper.sendEmptyMessage(11, this.fragment.playerHandler);
                if(this.fragment.subtitleOperator != null) {
                    MessageHelper.sendBoolMessage(HtcVideoFgm.UiHandler.UI_ACTION_SUBTITLE, false, this.fragment.uiHandler);
                    this.fragment.subtitleOperator.release();
                    DebugLog.logDebug("HtcVideoFgm", "[seek Subtitle] dismiss subtitle");
                }

                MessageHelper.removeMessages(HtcVideoFgm.UiHandler.UI_ACTION_GETPOSITION, this.fragment.uiHandler);
                handled = true;
                break;
            }
            case VideoEvent.EVENT_ID_SEEK_DRAG: {
                // The position is kept for case EVENT_ID_SEEK_STOP, which applies and then resets it. A value of
                // -1 means no position has arrived yet.
                this.pendingSeekPosition = data.getInt(VideoEvent.KEY_INT);
                PlaybackSession playerState = this.fragment.getActivePlayerState();
                // Only local, non-network sessions seek while the drag is still moving. Network
                // streams seek only when the drag ends in case EVENT_ID_SEEK_STOP.
                if(playerState != null && (!playerState.isNetworkStream()) && this.pendingSeekPosition >= 0) {
                    this.fragment.seekTo(this.pendingSeekPosition);
                    handled = true;
                    break;
                }

                handled = true;
                break;
            }
            case VideoEvent.EVENT_ID_SEEK_STOP: {
                PlaybackSession playerState;
                // Zero, or -1 when no move event came, seeks to the start and resets the buffer
                // percent to 0.
                if(this.pendingSeekPosition <= 0) {
                    this.fragment.seekTo(0);
                    playerState = this.fragment.getActivePlayerState();
                    if(playerState != null) {
                        playerState.setBufferPercent(0);
                    }
                }
                else {
                    playerState = this.fragment.getActivePlayerState();
                    if(playerState != null) {
                        int duration = playerState.getDuration();
                        // A position past the duration is not seeked to, but message 12 still
                        // carries it. For example, pending 9000 with duration 8000 skips seekTo
                        // and sends 9000.
                        if(this.pendingSeekPosition <= duration) {
                            this.fragment.seekTo(this.pendingSeekPosition);
                        }
                    }
                }

                // Message 12 carries the raw pending value, including -1, because it is sent
                // before the reset below.
                MessageHelper.sendIntMessage(12, this.pendingSeekPosition, this.fragment.playerHandler);
                this.pendingSeekPosition = -1;
                // Clearing the flag here lets the click cases EVENT_ID_CLICK_PLAY to EVENT_ID_CLICK_RR act
                // again.
                this.fragment.seeking = false;
                handled = true;
                break;
            }
            case VideoEvent.EVENT_ID_MENU_ITEM_SELECT: {
                // An event with no bundle is still reported as handled.
                if(data != null) {
                    int function = data.getInt(VideoEvent.KEY_INT);
                    boolean enabled = data.getBoolean("key_boolean");
                    this.fragment.handleControllerAction(function, enabled);
                    handled = true;
                    break;
                }

                handled = true;
                break;
            }
            case VideoEvent.EVENT_ID_CLICK_SLOW_MOTION: {
                this.fragment.applySlowMotion();
                handled = true;
                break;
            }
            case 3009: {
                handled = true;
                 break;
            }
            case 3010: {
                handled = true;
                break;
            }
            case VideoEvent.EVENT_ID_HIDE_CONTROLLER: {
                MessageHelper.sendIntBoolMessage(HtcVideoFgm.UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, 100, false, this.fragment.uiHandler);
                handled = true;
                // Cases EVENT_ID_HIDE_CONTROLLER and EVENT_ID_CLICK_VOLUME_BTN are the only ones that
                // suppress the trailing UI_ACTION_REFRESH_MORE_MENU.
                notifyUi = false;
                break;
            }
            case VideoEvent.EVENT_ID_CLICK_VOLUME_BTN: {
                if(data != null) {
                    int keyCode = data.getInt(VideoEvent.KEY_INT);
                    DebugLog.logInfo("HtcVideoFgm", "EVENT_ID_CLICK_VOLUME_BTN keyCode = " + keyCode);
                    // 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. They send
                    // +1 and -1 with UI_ACTION_OPENVOLUME; any other key, or no bundle, sends 0.
                    if(keyCode == 24) {
                        MessageHelper.sendIntMessage(HtcVideoFgm.UiHandler.UI_ACTION_OPENVOLUME, 1, this.fragment.uiHandler);
                    }
                    else if(keyCode == 25) {
                        MessageHelper.sendIntMessage(HtcVideoFgm.UiHandler.UI_ACTION_OPENVOLUME, -1, this.fragment.uiHandler);
                    }
                    else {
                        MessageHelper.sendIntMessage(HtcVideoFgm.UiHandler.UI_ACTION_OPENVOLUME, 0, this.fragment.uiHandler);
                    }
                }
                else {
                    DebugLog.logInfo("HtcVideoFgm", "EVENT_ID_CLICK_VOLUME_BTN no  bundle");
                    MessageHelper.sendIntMessage(HtcVideoFgm.UiHandler.UI_ACTION_OPENVOLUME, 0, this.fragment.uiHandler);
                }

                handled = true;
                notifyUi = false;
                break;
            }
            case VideoEvent.EVENT_ID_CLICK_CAPTURE_BTN: {
                this.fragment.clickCameraButton();
                handled = true;
                break;
            }
            case 3015: {
                DebugLog.logInfo("HtcVideoFgm", "EVENT_ID_CLICK_NEXT");
                this.fragment.requestNext();
                handled = true;
                break;
            }
            case 3016: {
                DebugLog.logInfo("HtcVideoFgm", "EVENT_ID_CLICK_PREVIOUS");
                this.fragment.requestPrevious();
                handled = true;
                break;
            }
            case 3017: {
                DebugLog.logInfo("HtcVideoFgm", "EVENT_ID_CLICK_STOP");
                this.fragment.clickStopButton();
                handled = true;
                break;
            }
            default: {
                // Unknown ids return false but still post UI_ACTION_REFRESH_MORE_MENU, because notifyUi
                // stays true.
                handled = false;
                break;
            }
        }

        if(notifyUi) {
            MessageHelper.sendEmptyMessage(HtcVideoFgm.UiHandler.UI_ACTION_REFRESH_MORE_MENU, this.fragment.uiHandler);
        }

        return handled;
    }

    /**
     * Only event EVENT_ID_MENU_KEY_EVENT is recognised. Null or non-KeyEvent data counts as handled without
     * dispatching. Otherwise the fragment's dispatch result is returned, and unknown ids return
     * false.
     */
    @Override
    public boolean onEventWithData(int eventId, Object data) {
        boolean handled = false;
        String eventName = VideoEvent.eventName(eventId);
        if(DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("HtcVideoFgm", "Footer Bar Event: " + eventName);
        }

        switch(eventId) {
            case VideoEvent.EVENT_ID_MENU_KEY_EVENT: {
                handled = true;
                if(data != null && (data instanceof KeyEvent)) {
                    handled = this.fragment.dispatchKeyEvent(((KeyEvent)data));
                }

                break;
            }
            default: {
                break;
            }
        }

        return handled;
    }
}
