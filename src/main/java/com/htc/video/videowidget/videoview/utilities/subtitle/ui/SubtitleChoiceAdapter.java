/*
 * List adapter over SubtitleItem entries in which disabled entries are hidden: the row positions
 * the list asks about count only enabled items, and each call maps them back to indices in the
 * backing list by scanning it. getView builds each row in code, a two-line text plus a radio
 * button, and fills it from the mapped item. Selection lives in the items' checked flags:
 * selectItem rewrites the flag of every item and returns the chosen title, and getSelectedPosition
 * reads the flags back. The backing list is shared with the caller by reference rather than
 * copied.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRadioButton;

import java.util.ArrayList;

public class SubtitleChoiceAdapter extends BaseAdapter {

	//*************************************************************************************************
	// local variables
	//*************************************************************************************************

	private android.content.Context context = null;
	private ArrayList<SubtitleItem> items = null;

	//********************************************************************************************
	// Implement interface BaseAdapter methods
	//********************************************************************************************

	@Override
	public int getCount() {
		// Counts only enabled items, so disabled ones never get a row; a null list gives zero
		// rows.
		int count = 0;
		if (items != null) {
			for (int i=0; i<items.size(); i++) {
				if (items.get(i).isEnabled()) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int enabledIndex = 0;//position: enabled-item index
		int physicalIndex = 0;//position: physical index in ArrayList
		// Walks the list counting only enabled items until the count reaches position; with items
		// [A on, B off, C on] and position 1, B is skipped and C at backing index 2 is returned.
		for (int i=0; i<items.size(); i++) {
			if (items.get(i).isEnabled()) {
				if (enabledIndex == position) {
					physicalIndex = i;
					break;
				}
				enabledIndex++;
			}
		}
		return enabledIndex == items.size() ? null : items.get(physicalIndex);
	}

	@Override
	public long getItemId(int position) {
		int enabledIndex = 0;//position: enabled-item index
		int physicalIndex = 0;//position: physical index in ArrayList
		// Uses the same walk as getItem but returns the index in the backing list rather than the
		// item, which selectItem uses to address items directly.
		for (int i=0; i<items.size(); i++) {
			if (items.get(i).isEnabled()) {
				if (enabledIndex == position) {
					physicalIndex = i;
					break;
				}
				enabledIndex++;
			}
		}
		return enabledIndex == items.size() ? -1 : physicalIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        HtcListItem2LineText text;
        HtcRadioButton radioButton;

        // A row is built only when no recycled view is offered; its text and radio widgets are
        // stored in a ViewHolder tag so recycled rows reuse them without searching.
        if (convertView == null) {
            LinearLayout container = new LinearLayout(context);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            HtcListItem li = new HtcListItem(context);
            li.setLayoutParams(layoutparams);

            text = new HtcListItem2LineText(context, 1);
            text.a(4);
            li.addView(text);

            radioButton = new HtcRadioButton(context, 1);
            // The radio button takes neither focus nor clicks, so taps on the row reach the list's
            // item click handling instead of the button.
            radioButton.setFocusable(false);
            radioButton.setClickable(false);
            li.addView(radioButton);

			// set transparent background
			li.setBackgroundDrawable(null);
            container.addView(li);

            convertView = container;
            convertView.setTag(new ViewHolder(text, radioButton));
        }
        else {
            ViewHolder viewholder = (ViewHolder)convertView.getTag();
            text = viewholder.text;
            radioButton = viewholder.radioButton;
        }

        SubtitleItem item = (SubtitleItem) getItem(position);

        if (item != null) {
			if (text != null) {
	            text.setPrimaryText(item.getTitle());
	            String subtitle = item.getSubtitle();
	            // A null subtitle hides the second text line rather than showing it empty.
	            if (subtitle != null) {
	                text.setSecondaryText(subtitle);
	                text.setSecondaryTextVisibility(View.VISIBLE);
	            }
	            else {
	                text.setSecondaryTextVisibility(View.GONE);
	            }
			}

			if (radioButton != null) {
				radioButton.setVisibility(item.isRadioVisible() ? View.VISIBLE : View.GONE);
				radioButton.setChecked(item.isChecked());
			}
		}

        return convertView;
    }

	//********************************************************************************************
	// Public
	//********************************************************************************************

	SubtitleChoiceAdapter(android.content.Context context, ArrayList<SubtitleItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Counts every item, enabled or not, so the result is the backing-list index of the first
	 * checked item, not a row position; -1 means none is checked.
	 */
	public int getSelectedPosition() {
		int selectedPosition = -1;
    	for (int i=0; i<items.size(); i++) {
    		selectedPosition++;
    		if (items.get(i).isChecked()) {
    			return selectedPosition;
    		}
    	}
		return -1;
	}

	public String selectItem(int position) {
		String selectedTitle = null;
		// Maps the row position to a backing-list index, then checks that item and unchecks all
		// others; if the id matches no item, every item ends unchecked and null is returned.
		int selectedID = (int) getItemId(position);
		for (int i=0; i<items.size(); i++) {
			SubtitleItem item = items.get(i);
			boolean isSelected = (i == selectedID);
			item.setChecked(isSelected);
			selectedTitle = isSelected ? item.getTitle() : selectedTitle;
		}
		return selectedTitle;
	}

	public String getItemText(int index) {
		// Indexes the backing list directly, disabled items included, and returns null for a null
		// list, an out-of-range index or a null entry.
		return ((index < 0) || (items == null) || (index >= items.size()) || (items.get(index) == null)) ? null : items.get(index).getTitle();
	}

	//********************************************************************************************
	// Local Classes
	//********************************************************************************************

	class ViewHolder {
		HtcListItem2LineText text;
		HtcRadioButton radioButton;

		ViewHolder(HtcListItem2LineText text, HtcRadioButton radioButton) {
			this.text = text;
			this.radioButton = radioButton;
		}
	}
}
