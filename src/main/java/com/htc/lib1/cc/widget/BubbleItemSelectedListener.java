/*
 * Item-selection listener that, whenever a real position is selected, clears the
 * listSelectionHidden flag of the window's popup list view, if that view exists.
 */
package com.htc.lib1.cc.widget;

import android.view.View;
import android.widget.AdapterView;

class BubbleItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ListPopupBubbleWindow window;
    BubbleItemSelectedListener(ListPopupBubbleWindow window) {
        this.window = window;
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View selectedView, int position, long id) {
        // -1 is AdapterView.INVALID_POSITION, so the flag is left unchanged; onNothingSelected
        // likewise changes nothing.
        if (position != -1) {
            final ListPopupBubbleWindow.PopupListView dataSet = window.popupListView;
            if (dataSet != null) {
                dataSet.listSelectionHidden = false;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }

}
