/*
 * Handles clicks in the subtitle main-option list of the more menu. It closes the menu, then
 * either reopens it or passes the click to the subtitle helper, and finally asks the UI handler
 * for a menu refresh.
 */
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

        // The list position is first mapped to a main-option position. Main option 3 reopens the
        // menu with showMoreMenu(1) instead of going to onMainOptionClick.
        if(this.fragment.subtitleUiHelper.toMainOptionPosition(position) == 3) {
            this.fragment.showMoreMenu(1);
        }
        else {
            this.fragment.subtitleUiHelper.onMainOptionClick(position);
        }

        // UI_ACTION_REFRESH_MORE_MENU is posted only if one is not already queued, so repeated clicks
        // do not stack it.
        if(!this.fragment.uiHandler.hasMessages(HtcVideoFgm.UiHandler.UI_ACTION_REFRESH_MORE_MENU)) {
            MessageHelper.sendEmptyMessage(HtcVideoFgm.UiHandler.UI_ACTION_REFRESH_MORE_MENU, this.fragment.uiHandler);
        }
    }
}
