/*
 * Shows a file's details as a list. Row 0 is a header with the title and an icon, and each later
 * row pairs a localized label with one non-empty detail value. The constructor fills two parallel
 * lists, titles and values, which getView reads at the same position, so the two lists must stay
 * the same length.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.ArrayList;

public class DetailsAdapter extends BaseAdapter {
    private static final String TAG = DetailsAdapter.class.getName();
    private Context context = null;
    private Drawable icon = null;
    private LayoutInflater inflater;
    /**
     * Parallel to values: index i of each list describes the same row, and both are filled only in
     * the constructor.
     */
    private ArrayList<String> titles = new ArrayList();
    private ArrayList<String> values = new ArrayList();

    public DetailsAdapter(Context context, int nSelectedItem, String filePath, String sTitle, String sModifiedDate, String sFileSize, String sDuration, String sFileType, String sStatus, Drawable d) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Takes a new drawable from the icon's constant state so that changes this adapter makes
        // stay apart from the caller's instance. d must not be null.
        this.icon = d.getConstantState().newDrawable();
        this.titles.add(sTitle);
        // The header row gets an empty value so that values stays aligned with titles.
        this.values.add("");
        // Without a context or resources, only the header row is kept.
        if (this.context == null) {
            DebugLog.logWarning(TAG, "[DetailsAdapter] Context is null");
            return;
        }
        Resources res = this.context.getResources();
        if (res == null) {
            DebugLog.logDebug(TAG, "[DetailsAdapter] res is null");
            return;
        }
        // Each detail is added only when non-empty, in a fixed order: path, date, size, duration,
        // type, status. A row's position therefore depends on which fields were given.
        if (!(filePath == null || filePath.length() <= 0)) {
            this.titles.add(res.getString(AppResources.ResourceStrings.details_file_path));
            this.values.add(filePath);
        }
        if (!(sModifiedDate == null || sModifiedDate.length() <= 0)) {
            this.titles.add(res.getString(AppResources.ResourceStrings.details_date));
            this.values.add(sModifiedDate);
        }
        if (sFileSize != null && sFileSize.length() > 0) {
            this.titles.add(this.context.getResources().getString(AppResources.ResourceStrings.nn_size));
            this.values.add(sFileSize);
        }
        if (!(sDuration == null || sDuration.length() <= 0)) {
            this.titles.add(res.getString(AppResources.ResourceStrings.details_duration));
            this.values.add(sDuration);
        }
        if (!(sFileType == null || sFileType.length() <= 0)) {
            this.titles.add(res.getString(AppResources.ResourceStrings.details_type));
            this.values.add(sFileType);
        }
        if (sStatus != null && sStatus.length() > 0) {
            this.titles.add(res.getString(AppResources.ResourceStrings.details_status));
            this.values.add(sStatus);
        }
    }

    @Override
    public int getCount() {
        return this.titles != null ? this.titles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's label, not its value.
        return this.titles != null ? (String) this.titles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG, "-- getView, position: " + position + " +++");
        }
        if (this.context == null) {
            DebugLog.logWarning(TAG, "[DetailsAdapter] Context is null");
            return null;
        }
        Resources res = this.context.getResources();
        if (res == null) {
            DebugLog.logDebug(TAG, "[getView] res is null");
            return null;
        }
        // A recycled row may come from either branch below, so each branch sets the icon and
        // secondary-text visibility itself.
        if (convertView == null) {
            convertView = this.inflater.inflate(res.getLayout(AppResources.ResourceLayouts.details_list_item_layout), parent, false);
        }
        HtcListItemColorIcon itemColorIcon = (HtcListItemColorIcon) convertView.findViewById(AppResources.ResourceIds.details_list_item_icon);
        HtcListItem2LineText caption = (HtcListItem2LineText) convertView.findViewById(AppResources.ResourceIds.details_list_item_caption);
        caption.setPrimaryText((String) this.titles.get(position));
        if (position == 0) {
            itemColorIcon.setColorIconImageDrawable(this.icon);
            itemColorIcon.setVisibility(View.VISIBLE);
            caption.setPrimaryTextStyle(AppResources.ResourceStyles.list_primary_m_bold);
            // The header hides the secondary line (8 is View.GONE); other rows pass 0,
            // View.VISIBLE.
            caption.setSecondaryTextVisibility(8);
            return convertView;
        }
        itemColorIcon.setVisibility(View.GONE);
        caption.setSecondaryTextVisibility(0);
        caption.setSecondaryText((String) this.values.get(position));
        TextView tvLeft = caption.b();
        TextView tvRight = caption.a();
        // Styles are applied only when both text views are present; otherwise the row keeps the
        // layout's styles.
        if (tvLeft == null || tvRight == null) {
            return convertView;
        }
        tvLeft.setTextAppearance(this.context, AppResources.ResourceStyles.list_secondary_m);
        tvRight.setTextAppearance(this.context, AppResources.ResourceStyles.list_primary_m_bold);
        return convertView;
    }

    /**
     * Only delegates to the base class; the lists never change after construction.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
