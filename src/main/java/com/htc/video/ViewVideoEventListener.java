/*
 * Dispatches player events from the video view control to the ViewVideo activity by numeric code.
 * Most codes log a tag and pass the event bundle to one matching activity method. A few, such as
 * size change, seek complete and clip type, only log. Selecting a renderer is the one case decided
 * here: playback either goes to a remote renderer and the activity finishes, or the current uri is
 * reopened locally. Codes without a case are logged only when debug logging is enabled.
 */
package com.htc.video;

import android.os.Bundle;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ViewVideoEventListener implements VideoViewControl.ActionCallback
{
	final ViewVideo video;

	ViewVideoEventListener(ViewVideo video)
	{
		this.video = video;
	}

	@Override
	public void onResult(int event, Bundle args)
	{
		switch (event) {
		case 8:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CONTROLLER_SELECTE");
			video.onControllerSelect(args);
			break;
		case 0:
			// Code 0 goes straight to the buffering text without a log line, unlike the other
			// handled codes.
			video.updateBufferingText(args);
			break;
		case 22:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_UPDATE_BEATS_INDICATOR");
			video.onBeats(args);
			break;
		case 4:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_PREPARED");
			video.onPrepared(args);
			break;
		case 1:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_COMPLETION");
			video.onComplete(args);
			break;
		case 2:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_ERROR");
			video.onError(args);
			break;
		case 3:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_INFO");
			video.onInfo(args);
			break;
		case 25:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_VIDEO_SPEED_CHANGE");
			video.onSpeedChanged(args);
			break;
		case 31:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CLICK_NEXT_VIDEO");
			video.onNextVideo(args);
			break;
		case 32:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CLICK_PREVIOUS_VIDEO");
			video.onPreviousVideo(args);
			break;
		// Size change, seek complete and clip type need no action here and only reach the debug
		// log.
		case 6:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_VIDEO_SIZE_CHANGED");
			break;
		case 5:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_SEEK_COMPLETE");
			break;
		case 26:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_BOTTOM_DIALOG_SHOW");
			// The bundle for this event is not passed on, because handleControllerToggle takes no
			// arguments.
			video.handleControllerToggle();
			break;
		case 10:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_PLAY");
			video.onPlay(args);
			break;
		case 11:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_PAUSE");
			video.onPlayerPause(args);
			break;
		case 12:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_STOP");
			video.onPlayerStop(args);
			break;
		case 13:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CLOSE");
			video.onPlayerClose(args);
			break;
		case 7:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_TOUCHSCREEN");
			video.onTouchUi(args);
			break;
        case 15:
            DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CLEAN_FRAME_BUFFER");
            video.onCleanFrameBuffer(args);
            break;
		case 24:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CLIP_TYPE");
			break;
		case 38:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_SYSTEM_WINDOW");
			video.onSystemWindow(args);
			break;
        case 21: {
            DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_SELECT_DMR");
            
            // The renderer id comes from the bundle's "render" key and is passed to launchDmc,
            // with the event name as the reason string.
            String uuid = args.getString("render");
            // launchDmc runs only when isAbleToLaunchDmc allows it. If either returns false, the
            // current uri is reopened with openVideo instead of finishing.
            if (video.isAbleToLaunchDmc(video.currentUri) && video.launchDmc(uuid, "EVENT_SELECT_DMR")) {
                DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_SELECT_DMR, LaunchDMC" );
                // After a successful remote launch, the local activity finishes, using the log
                // text as the finish reason.
                video.doFinish("[onEvent]: EVENT_SELECT_DMR, LaunchDMC");
            } else {
                DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_SELECT_DMR, Didn't LaunchDMC" );
                // Falls back to opening the current uri locally when the remote hand-off is not
                // allowed or does not launch.
                video.openVideo(video.currentUri);
            }
            break;
        }
		case 37:
			DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_CAMERA_SHOT");
			video.onCameraShot(args);
			break;
			
		default:
			if (DebugLog.isDebugEnabled()) DebugLog.logDebug("ViewVideo", "[onEvent]: EVENT_UNKNOWN(" + event + ")");
			break;
		}
	}
}
