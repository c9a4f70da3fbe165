/*
 * Connects the subtitle menu helper to the fragment. Each SubtitleUiHelper callback goes to the
 * matching fragment method, so the helper reads current subtitle info and sends track, style,
 * encoding and dialog-done choices back through the fragment.
 */
package com.htc.video.videowidget.videoview;

import android.content.Context;

import com.htc.video.videowidget.videoview.utilities.subtitle.CaptionSettings;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleInfo;
import com.htc.video.videowidget.videoview.utilities.subtitle.ui.SubtitleUiHelper;

class SubtitleMenuHandler extends SubtitleUiHelper {
    final HtcVideoFgm fragment;

    SubtitleMenuHandler(HtcVideoFgm fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public SubtitleInfo getSubtitleSetting() {
        return this.fragment.getSubtitleInfo();
    }

    @Override
    public void onSubtitleSelected(int index) {
        this.fragment.selectSubtitleTrack(index);
    }

    @Override
    public void onSettingChanged(CaptionSettings settings) {
        // The style is applied before it is saved. Saving goes through the fragment's
        // subtitleUiHelper field and is skipped when that field is null.
        this.fragment.applySubtitleStyle(settings);
        if(this.fragment.subtitleUiHelper != null) {
            this.fragment.subtitleUiHelper.saveSubtitleSetting();
        }
    }

    @Override
    public void onEncodingSelected(String charset) {
        this.fragment.onEncodingCharsetChange(charset);
    }

    @Override
    public void onSubtitleDialogDone() {
        // Closing the subtitle dialog posts the same UI_ACTION_REFRESH_MORE_MENU that footer events send.
        MessageHelper.sendEmptyMessage(HtcVideoFgm.UiHandler.UI_ACTION_REFRESH_MORE_MENU, this.fragment.uiHandler);
    }
}
