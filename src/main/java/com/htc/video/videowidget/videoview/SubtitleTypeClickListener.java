/*
 * Handles clicks in the advanced subtitle option list. Position 0 is only passed to the helper.
 * The character opacity, window color, window opacity and presentation rows each close the more
 * menu, pass the click to the helper and reopen the menu with showMoreMenu 2, 3, 4 or 5
 * respectively.
 */
package com.htc.video.videowidget.videoview;

import android.view.View;
import android.widget.AdapterView;

import com.htc.video.videowidget.videoview.utilities.subtitle.ui.SubtitleUiHelper;

class SubtitleTypeClickListener implements AdapterView.OnItemClickListener {
    final HtcVideoFgm fragment;

    SubtitleTypeClickListener(HtcVideoFgm fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no return here, so the index checks below still run for position 0.
        if(position == 0) {
            this.fragment.subtitleUiHelper.onAdvancedOptionClick(position);
        }

        // Each matched row returns at once, so at most one of these branches runs per click. A
        // position that matches none of the indexes does nothing beyond the position-0 case.
        if(position == SubtitleUiHelper.characterOpacityIndex) {
            if(this.fragment.controllerHelper != null) {
                this.fragment.controllerHelper.hideMoreMenu();
            }

            this.fragment.subtitleUiHelper.onAdvancedOptionClick(position);
            this.fragment.showMoreMenu(2);
            return ;
        }

        if(position == SubtitleUiHelper.windowColorIndex) {
            if(this.fragment.controllerHelper != null) {
                this.fragment.controllerHelper.hideMoreMenu();
            }

            this.fragment.subtitleUiHelper.onAdvancedOptionClick(position);
            this.fragment.showMoreMenu(3);
            return ;
        }

        if(position == SubtitleUiHelper.windowOpacityIndex) {
            if(this.fragment.controllerHelper != null) {
                this.fragment.controllerHelper.hideMoreMenu();
            }

            this.fragment.subtitleUiHelper.onAdvancedOptionClick(position);
            this.fragment.showMoreMenu(4);
            return ;
        }

        if(position == SubtitleUiHelper.presentationIndex) {
            if(this.fragment.controllerHelper != null) {
                this.fragment.controllerHelper.hideMoreMenu();
            }

            this.fragment.subtitleUiHelper.onAdvancedOptionClick(position);
            this.fragment.showMoreMenu(5);
            return ;
        }
    }
}
