/*
 * Forwards the charset picked in the encoding list dialog to the owning SubtitleUiHelper's
 * onEncodingSelected, with no other handling.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

class EncodingDialogBridge implements EncodingListDialogHelper.CharsetListener{
    final SubtitleUiHelper helper;

    EncodingDialogBridge(SubtitleUiHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCharsetSelected(String charset) {
        helper.onEncodingSelected(charset);
    }
}
