/*
 * Passes subtitle list dialog callbacks to the owning SubtitleUiHelper: a picked position goes to
 * onSubtitleSelected, and onItemsBound triggers onSubtitleDialogDone.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

class SubtitleDialogBridge implements SubtitleListDialogHelper.SubtitleListCallback {
    final SubtitleUiHelper helper;

    SubtitleDialogBridge(SubtitleUiHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onItemsBound() {
        helper.onSubtitleDialogDone();
    }

    @Override
    public void onSubtitleSelected(int position) {
        helper.onSubtitleSelected(position);
    }
}
