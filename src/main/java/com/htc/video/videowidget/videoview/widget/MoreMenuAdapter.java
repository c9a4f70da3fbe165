/*
 * Supplies rows for the more-menu list from a list of MoreMenuItem objects, showing only the items
 * marked visible. getItem and getItemId map a list position to the item at that rank among the
 * visible items by walking the full list. getView fills each row from getItem.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.video.AppResources;

import java.util.ArrayList;

class MoreMenuAdapter extends BaseAdapter {

    private final Context context;

    private final LayoutInflater inflater;
    /**
     * The list is kept by reference, not copied, so visibility changes made to these items
     * elsewhere show up on the next getCount or getView.
     */
    private ArrayList<MoreMenuItem> items;

    public MoreMenuAdapter(Context context, ArrayList<MoreMenuItem> items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isVisible()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // valid counts the visible items passed so far, and the loop stops at the first visible
        // item whose rank equals position. For [A visible, B hidden, C visible] and position 1, A
        // raises valid to 1, B is skipped and C matches, so index is 2 and C is returned.
        int valid = 0;
        int index = 0;
        for (index = 0; index < items.size(); index++) {
            if (items.get(index).isVisible()) {
                if (valid == position)
                    break;
                else
                    valid += 1;
            }
        }
        // no visible item at this position: fall back to the first entry
        if (index >= items.size()) {
            index = 0;
        }
        Object obj = null;
        // When no item matched, valid ends as the number of visible items; if that equals the list
        // size, meaning every item is visible, null is returned instead of the first entry.
        if (valid != items.size()) {
            obj = items.get(index);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        int valid = 0;
        int index = 0;
        for (index = 0; index < items.size(); index++) {
            if (items.get(index).isVisible()) {
                if (valid == position)
                    break;
                else
                    valid += 1;
            }
        }
        // no visible item at this position: fall back to the first entry
        if (index >= items.size()) {
            index = 0;
        }
        // Gives the index in the full list rather than the item's own id, and -1 under the same
        // condition in which getItem returns null.
        return valid != items.size() ? index : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HtcListItemColorIcon icon;
        HtcListItem2LineText text;

        // A newly inflated row hides its secondary text and keeps its widgets in a ViewHolder tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(context.getResources().getLayout(AppResources.Layouts.more_menu), parent, false);
            ViewHolder mHolder = new ViewHolder();
            icon = (HtcListItemColorIcon) convertView.findViewById(AppResources.ResourceIds.icon);
            text = (HtcListItem2LineText) convertView.findViewById(AppResources.ResourceIds.txt_menu);

            text.setSecondaryTextVisibility(View.GONE);
            text.a(4);
            mHolder.icon = icon;
            mHolder.text = text;
            convertView.setTag(mHolder);

        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            icon = holder.icon;
            text = holder.text;
        }

        MoreMenuItem item = (MoreMenuItem) getItem(position);
        text.setPrimaryText(item.getLabel());

        // An icon resource id of 0 means the item has no icon, so the icon view is removed from
        // the row layout.
        if (item.getIconResId() != 0) {
            icon.setColorIconImageResource(item.getIconResId());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (item.isEnabled()) {
            convertView.setEnabled(true);
        } else {
            convertView.setEnabled(false);
        }
        if (item.isVisible()) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }
        convertView.setBackground(null);
        return convertView;
    }

    static class ViewHolder {
        HtcListItemColorIcon icon;
        HtcListItem2LineText text;
    }
}
