/*
 * Turns a dialog cancel, such as a touch outside it, into a call to the helper's hide(), which
 * also cancels a pending init task.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.DialogInterface;

class HideOnCancelListener implements DialogInterface.OnCancelListener {
    
    final EncodingListDialogHelper helper;
    
    HideOnCancelListener(final EncodingListDialogHelper parent) {
        
        helper = parent;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        helper.hide();
    }
}
