/*
 * Handles a pick in the caption window-opacity list. The chosen position is stored as the new
 * window opacity through the subtitle helper, then the more menu is closed and reopened with
 * showMoreMenu(1).
 */
package com.htc.video.videowidget.videoview;

import android.view.View;
import android.widget.AdapterView;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.ui.SubtitleUiHelper;

class WindowOpacityClickListener implements AdapterView.OnItemClickListener {
    final HtcVideoFgm fragment;

    WindowOpacityClickListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.logDebug("HtcVideoFgm", "[switchMoreDialogType], window opacity onItemClick(" + position + "," + id + ")");
        // subtitleUiHelper is used without a null check, so it must exist before this listener can
        // fire.
        this.fragment.subtitleUiHelper.onAdvancedSettingChange(SubtitleUiHelper.windowOpacityIndex, position);
        if(this.fragment.controllerHelper != null) {
            this.fragment.controllerHelper.hideMoreMenu();
        }

        this.fragment.showMoreMenu(1);
    }
}
