package com.htc.video.videowidget.videoview;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final HtcVideoFgm fragment;

    ListItemClickListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(this.fragment.controllerHelper != null) {
            this.fragment.controllerHelper.hideMoreMenu();
        }

        // The click position is first mapped to a main option. Option 3 opens the subtitle menu at
        // level 1 instead of running the option.
        if(this.fragment.subtitleUiHelper.toMainOptionPosition(position) == 3) {
            this.fragment.showMoreMenu(1);
        }
        else {
            this.fragment.subtitleUiHelper.onMainOptionClick(position);
        }

        // Message 32 is posted only if one is not already queued, so repeated clicks do not stack
        // it.
        if(!this.fragment.uiHandler.hasMessages(32)) {
            MessageHelper.sendEmptyMessage(32, this.fragment.uiHandler);
        }
    }
}
