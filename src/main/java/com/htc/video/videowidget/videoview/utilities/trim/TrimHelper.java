package com.htc.video.videowidget.videoview.utilities.trim;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class TrimHelper {

	// request code used when starting the trim editor
    private static final int INTENT_CODE_TRIM = 124828;
    private static final String CALL_FROM_VM = "KEY_ENABLE_EDIT";
    private static Boolean cachedResult = null;

    public static void startTrimEdit(Activity activity, String path) {
        Intent trimIntent = new Intent();
        trimIntent.setAction("com.htc.trimslow.intent.action.EDIT");

        Bundle args = new Bundle();
        args.putString("data", path);
        trimIntent.putExtras(args);
        try {
            activity.startActivityForResult(trimIntent, INTENT_CODE_TRIM);
        } catch (Exception e) {
        	DebugLog.logWarning("TrimHelper", "[callTrimApplication] Activity not found");
        }
    }

    /**
     * Check if the call is from enable trim application
     * @return true if the activity was started by "com.htc.album"
     *              or its intent carries the enable-edit extra
     */
    public static boolean isCallFromEnableTrimAp(Activity activity) {
    	if (activity == null) {
    		return false;
    	}
        boolean isCallFromAlbum = false;
        try {
            ComponentName callingActivity = activity.getCallingActivity();
            if (callingActivity != null) {
                String albumPackageName = callingActivity.getPackageName();
                if ((albumPackageName != null) && albumPackageName.startsWith("com.htc.album")) {
                    if (DebugLog.isDebugEnabled())
                        DebugLog.logDebug("TrimHelper", "[isCallFromEnableTrimAP] Is CallFromHtcAlbum: " + albumPackageName);
                    isCallFromAlbum = true;
                }
            }

            if (isCallFromAlbum == false) {
                Intent intent = activity.getIntent();
                if (intent.getBooleanExtra(CALL_FROM_VM, false)) {
                    if (DebugLog.isDebugEnabled())
                        DebugLog.logDebug("TrimHelper", "[isCallFromEnableTrimAP] Is CallFromTrimCompleteNotify");
                    isCallFromAlbum = true;
                }
                else {
                	// neither started by HTC Album nor flagged to enable editing, return false
                    isCallFromAlbum = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DebugLog.logInfo("TrimHelper", "[isCallFromEnableTrimAP] Is CallFromEnableTrimAP: " + isCallFromAlbum);
        return isCallFromAlbum;
    }

    /**
     * @return true if trim is available and the activity was started
     *              by an app that enables trim
     */
    public static boolean canEnableTrim(Activity activity) {
        return (isTrimAvailable(activity) && isCallFromEnableTrimAp(activity));
    }

    public static boolean isTrimAvailable(Activity activity) {
        return true;
    }
}
