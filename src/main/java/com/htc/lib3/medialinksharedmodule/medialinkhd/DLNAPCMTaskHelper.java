package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class DLNAPCMTaskHelper extends BroadcastReceiver {

    private static final String TAG = "DLNAPCMTaskHelper";

    private static final String PCM_TASK_REQUEST = "pcm_task_request";
    /**
     * Extra key whose string value onReceive checks for "onDMRMirrorOn".
     */
    private static final String PCM_STATE = "pcm_task_state";
    private static final String PCM_TASK_REQUEST_RECEIVER_IDENTIFIER = "com.htc.dlna.pcm.task.request";
    /**
     * The only action the receiver's IntentFilter accepts.
     */
    private static final String PCM_TASK_STATE_RECEIVER_IDENTIFIER = "com.htc.dlna.pcm.task.state";

    private String mPCMMirrorOnRendrerID;
    private String mPCMMirrorOnRendererName;
    private int mPCMMirrorOnRendererFilterType;

    private OnDMRMirrorListener mDMRMirrorListener;

    /**
     * Set only after registerReceiver, so unregistering never calls unregisterReceiver on a
     * receiver that was not registered, which Android rejects with IllegalArgumentException.
     */
    private boolean mReceiverRegistered;

    public static interface OnDMRMirrorListener {
        void onDMRMirrorOn(String rendererID, String rendererName, int filterType);
    }

    /**
     * Bitwise overlap test on two masks. Need 2 with support 6: 2 & 6 = 2, which is greater than
     * 0, so true. Need 1 with support 6: 1 & 6 = 0, so false.
     */
    public static boolean compareFilterTypeSupport(int needType, int supportType) {
        boolean support = false;
        if ((needType & supportType) > 0) {
            support = true;
        }
        return support;
    }

    /**
     * The provider's getType result is the renderer id; both null and empty become null, so
     * callers only need a null check.
     */
    public static String getDMRMirrorOnRendererID(Context context) {
        String currentRenderer = null;
        if (context != null && (context.getContentResolver() != null)) {
            Uri uri = Uri.parse("content://dlna/dmr_func_get_pcm_renderer");
            currentRenderer = context.getContentResolver().getType(uri);

            Log.d(TAG, "getPCMOutputRenderer(), currentRenderer: " + currentRenderer);

            if (TextUtils.isEmpty(currentRenderer)) {
                currentRenderer = null;
            }
        }
        return currentRenderer;
    }

    /**
     * The provider answers "id filtertype" separated by a space. For "abc 6" with filterType 2,
     * the split gives ["abc", "6"] and 2 & 6 = 2, so "abc" is returned; with filterType 1 it
     * returns null. It also returns null when no second token is present, and a non-numeric second
     * token makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static String getDMRMirrorRendererID(Context context, int filterType) {
        String currentRenderer = null;
        int tFilterTypeRet = 0;

        if (context != null && (context.getContentResolver() != null)) {
            Uri uri = Uri.parse("content://dlna/dmr_func_get_pcm_renderer_id_filtertype");
            String rendererIdFilterType = context.getContentResolver().getType(uri);
            if (!TextUtils.isEmpty(rendererIdFilterType)) {
                String[] splitRet = rendererIdFilterType.split(" ");

                if (splitRet != null && (splitRet.length > 0)) {
                    currentRenderer = splitRet[0];

                    Log.d(TAG, "getDMRMirrorRendererID(), currentRenderer: " + splitRet[0]);

                    if (splitRet.length > 1) {

                        tFilterTypeRet = Integer.parseInt(splitRet[1]);
                        Log.d(TAG, "getDMRMirrorRendererID(), tFilterTypeRet: " + tFilterTypeRet);

                        if (compareFilterTypeSupport(filterType, tFilterTypeRet)) {
                            return currentRenderer;
                        } else {
                            Log.d(TAG,
                                    "getDMRMirrorRendererID(), the choosed filterType is not support "
                                            + filterType);
                        }
                    } else {
                        Log.w(TAG,
                                "getDMRMirrorRendererID(), DLNA provider don't have filter type info ");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Unlike getDMRMirrorOnRendererID, the raw getType string is returned, so it can be null or
     * empty.
     */
    public static String getDMRMirrorState(Context context) {
        String ret = null;
        if (context != null && (context.getContentResolver() != null)) {
            Uri uri = Uri.parse("content://dlna/dmr_func_get_dmr_mirror_state");
            ret = context.getContentResolver().getType(uri);

            Log.d(TAG, "getDMRMirrorOnRendererID(), ret: " + ret);
        }
        return ret;
    }

    private Context mContext;

    public DLNAPCMTaskHelper(Context context) {
        mContext = context;
    }

    /**
     * Reacts only when the state extra equals "onDMRMirrorOn" and ignores every other state. The
     * renderer fields are stored before the listener runs; a missing "filtertype" extra is stored
     * as -1.
     */
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if (intent.getExtras() != null) {
                String request = intent.getExtras().getString(PCM_STATE);
                if (!TextUtils.isEmpty(request)) {
                    if (request.equals("onDMRMirrorOn")) {
                        mPCMMirrorOnRendrerID = intent.getExtras().getString("rendererID");
                        mPCMMirrorOnRendererName = intent.getExtras().getString("rendererName");
                        mPCMMirrorOnRendererFilterType = intent.getExtras().getInt("filtertype", -1);
                        if (mDMRMirrorListener != null) {
                            mDMRMirrorListener.onDMRMirrorOn(mPCMMirrorOnRendrerID,
                                    mPCMMirrorOnRendererName,
                                    mPCMMirrorOnRendererFilterType);
                        }
                    }
                }
            }
        }
    }

    /**
     * The receiver is registered only when both context and listener are non-null, and only
     * broadcasters holding the APP_MEDIA permission reach it. The listener field is assigned even
     * when it is null.
     */
    public void registerDMRMirrorOutputCallback(OnDMRMirrorListener listener) {

        Log.d(TAG, "registerDMRMirrorOutputCallback");
        if (mContext != null && listener != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PCM_TASK_STATE_RECEIVER_IDENTIFIER);
            mContext.registerReceiver(this, filter, "com.htc.permission.APP_MEDIA", null);
            mReceiverRegistered = true;
        }
        mDMRMirrorListener = listener;
    }

    /**
     * Unregisters only while the receiver is registered, whatever listener is currently set.
     * The listener is cleared either way.
     */
    public void unregisterDMRMirrorOutputCallback() {

        Log.d(TAG, "unRegisterDMRMirrorOutputCallback");
        if (mContext != null && mReceiverRegistered) {
            mContext.unregisterReceiver(this);
            mReceiverRegistered = false;
        }
        mDMRMirrorListener = null;
    }

    private String getMirrorOnRendererID() {
        return mPCMMirrorOnRendrerID;
    }

    private int getFilterType() {
        return mPCMMirrorOnRendererFilterType;
    }
}
