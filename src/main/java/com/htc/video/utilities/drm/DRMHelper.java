package com.htc.video.utilities.drm;

import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.net.Uri;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * The DRM facts of a video, from the platform's DRM framework: a file that no DRM plug-in
 * handles is not DRM.
 */
public class DRMHelper {
    private static final String TAG = "DRMHelper";

    public enum ConstraintType {
        NONE, COUNT, DATETIME, INTERVAL, UNLIMITED
    }

    private final Context context;
    private final Uri uri;
    private DrmManagerClient client;
    private boolean drm = false;

    public DRMHelper(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        try {
            this.client = new DrmManagerClient(context);
            String mime = context.getContentResolver().getType(uri);
            this.drm = this.client.canHandle(uri, mime);
        } catch (RuntimeException ex) {
            DebugLog.logWarning(TAG, "no DRM framework: " + ex);
            this.drm = false;
        }
        DebugLog.logDebug(TAG, "isDrm = " + this.drm + " " + uri);
    }

    public boolean isDrm() {
        return this.drm;
    }

    public void release() {
        if (this.client != null) {
            this.client.close();
            this.client = null;
        }
    }

    /**
     * The path the player opens; DRM content is played from its own path here.
     */
    public String getDrmPath() {
        return this.uri == null ? null : this.uri.toString();
    }

    private ContentValues getConstraints() {
        if (!this.drm || this.client == null) {
            return null;
        }
        return this.client.getConstraints(this.uri, DrmStore.Action.PLAY);
    }

    /**
     * Forward-lock content carries no play constraint at all.
     */
    public boolean isForwardLock() {
        ContentValues values = getConstraints();
        return this.drm && (values == null || values.size() == 0);
    }

    public boolean isExpired() {
        if (!this.drm || this.client == null) {
            return false;
        }
        return this.client.checkRightsStatus(this.uri, DrmStore.Action.PLAY) != DrmStore.RightsStatus.RIGHTS_VALID;
    }

    public ConstraintType getConstraintType() {
        ContentValues values = getConstraints();
        if (values == null || values.size() == 0) {
            return ConstraintType.NONE;
        }
        if (values.containsKey(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT)) {
            return ConstraintType.COUNT;
        }
        if (values.containsKey(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME)) {
            return ConstraintType.DATETIME;
        }
        if (values.containsKey(DrmStore.ConstraintsColumns.LICENSE_AVAILABLE_TIME)) {
            return ConstraintType.INTERVAL;
        }
        return ConstraintType.UNLIMITED;
    }

    public int getRemainingCount() {
        ContentValues values = getConstraints();
        if (values == null) {
            return -1;
        }
        Integer count = values.getAsInteger(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT);
        return count == null ? -1 : count;
    }

    /**
     * Asks the DRM plug-in for the rights of the content, so that its constraints are current.
     */
    public void requestPath() {
        if (this.drm && this.client != null) {
            DebugLog.logDebug(TAG, "requestPath: " + this.client.checkRightsStatus(this.uri));
        }
    }

    public String getConstraintMessage() {
        if (isExpired()) {
            return this.context.getString(com.htc.video.R.string.drm_rights_expired);
        }
        switch (getConstraintType()) {
            case COUNT:
                return this.context.getString(com.htc.video.R.string.drm_rights_count, getRemainingCount());
            case DATETIME: {
                ContentValues values = getConstraints();
                Long end = values == null ? null : values.getAsLong(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
                return this.context.getString(com.htc.video.R.string.drm_rights_until,
                        java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(end == null ? 0L : end * 1000L)));
            }
            default:
                return this.context.getString(com.htc.video.R.string.drm_rights_valid);
        }
    }

    /**
     * One play uses one right of a count constraint; the DRM framework takes it when the decoder
     * opens the content, so here the rights left are only logged.
     */
    public void consumeDrmRight() {
        if (this.drm && this.client != null) {
            DebugLog.logDebug(TAG, "consumeDrmRight, remaining " + getRemainingCount());
        }
    }
}
