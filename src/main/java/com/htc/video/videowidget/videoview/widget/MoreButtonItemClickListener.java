package com.htc.video.videowidget.videoview.widget;

import android.view.View;
import android.widget.AdapterView;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * Handles a tap on a more-menu row.
 */
class MoreButtonItemClickListener implements AdapterView.OnItemClickListener {

    final MoreButton moreButton;

    /**
     * A constructor to get the parent {@link MoreButton} instance.
     * @param MoreButton The parent {@link MoreButton} instance.
     */
    MoreButtonItemClickListener(final MoreButton MoreButton) {
        this.moreButton = MoreButton;
    }

    /**
     * Called when more menu record is clicked.
     * @param parent An adapter received clicked record.
     * @param view The clicked view.
     * @param position A position which record is clicked in the adapter.
     * @param id The row ID of the clicked record.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("MoreButton",
                    "mMenuRecordClickListener::onItemClick(), paramInt = " + position + ", paramLong = " + id);
        }

        // This is the default when no external listener is set: close the bubble first, then
        // select the row. A custom listener replaces this path completely, so neither step happens
        // for it.
        if (moreButton.itemClickListener == null) {
            moreButton.dismissBubble();

            moreButton.selectListItem(position);
        } else {
            moreButton.itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
