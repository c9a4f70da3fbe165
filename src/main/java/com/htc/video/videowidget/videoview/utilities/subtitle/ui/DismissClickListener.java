/*
 * Forwards a dialog button click to the helper's dismiss(), which cancels any pending init task
 * and dismisses the dialog; which button was pressed is ignored.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener with a containing class reference.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final EncodingListDialogHelper helper;
    DismissClickListener(final EncodingListDialogHelper parent) {
        helper = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        helper.dismiss();
    }
}
