/*
 * Wraps a caller's dialog callback for the permission-denied dialog. The positive button first
 * opens the system app-details settings screen for packageName through the helper's activity, then
 * forwards to the wrapped callback. Negative and cancel are forwarded unchanged, and the wrapped
 * callback is called without a null check.
 */
package com.htc.video.utilities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.htc.video.widget.DialogManager;

class PermissionSettingsListener implements DialogManager.DialogCallback {
    final PermissionHelper permissionHelper;
    final String packageName;
    final DialogManager.DialogCallback callback;

    PermissionSettingsListener(PermissionHelper permissionHelper,
            String packageName, DialogManager.DialogCallback callback) {
        this.permissionHelper = permissionHelper;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void onPositive() {
        permissionHelper.activity.startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
        callback.onPositive();
    }

    @Override
    public void onNegative() {
        callback.onNegative();
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }
}
