/*
 * Turns one MediaInfo into label/value rows for a ListView. Only notifyDataSetChanged rebuilds the
 * rows: it calls buildItems, which reads the MediaInfo getters and appends matching entries to the
 * parallel labels and values lists, and then lets BaseAdapter tell the list to redraw. getView
 * reads those lists by position and shows the icon only on the first row, which buildItems always
 * fills with the title. setMetaData only swaps the source, so a caller must follow it with
 * notifyDataSetChanged, as DetailsDialog does.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.video.AppResources.ResourceIds;
import com.htc.video.AppResources.ResourceLayouts;
import com.htc.video.AppResources.ResourceStrings;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.ArrayList;

public class DetailsAdapter extends BaseAdapter
{

    /**
     * Row captions; index i here pairs with index i in values, and rows are always appended to
     * both lists together.
     */
    private ArrayList<String> labels;
    private ArrayList<String> values;
    private LayoutInflater inflater;
    private Context context;
    private Bitmap thumbnail;
    /**
     * Source of every row; it must be non-null when buildItems runs, because its getters are
     * called without a null check.
     */
    private MediaInfo info;
    private static final String TAG = com.htc.video.videowidget.videoview.utilities.details.DetailsAdapter.class.getName();

    public DetailsAdapter(Context context1, MediaInfo mediainfo)
    {
        labels = new ArrayList<String>();
        values = new ArrayList<String>();
        context = null;
        thumbnail = null;
        info = null;
        inflater = LayoutInflater.from(context1);
        context = context1;
        info = mediainfo;
    }

    /**
     * Formats milliseconds as [h:]mm:ss, drops the sub-second remainder and leaves out the hours
     * field under one hour. For example, 3725000 ms gives 3725 s, hours 1, minutes 62 % 60 = 2 and
     * seconds 5, so "1:02:05"; 65000 ms gives "01:05", and 0 gives "00:00".
     */
    private static String formatDuration(int durationMs)
    {
        int totalSeconds = durationMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringbuilder = new StringBuilder();
        if(hours > 0)
            stringbuilder.append(hours).append(":");
        if(minutes >= 10)
            stringbuilder.append(minutes).append(":");
        else
            stringbuilder.append("0").append(minutes).append(":");
        if(seconds >= 10)
            stringbuilder.append(seconds);
        else
            stringbuilder.append("0").append(seconds);
        return stringbuilder.toString();
    }

	/**
	 * Clears both lists first so repeated refreshes never duplicate rows; rows are added in a
	 * fixed order, and most fields that are null, empty or not positive are skipped.
	 */
	private void buildItems()
    {
        labels.clear();
        values.clear();
        Resources resources = context.getResources();
        // Without resources no label strings can be loaded, so the lists stay empty and getCount
        // reports 0.
        if(resources == null)
        {
            if(DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "[refineList] res is null");
            return;
        }
        String title = info.getTitle();
        // A missing title is replaced, so the title row is always added and always sits at
        // position 0, which getView relies on for the icon.
        if(title == null || title.length() <= 0)
            title = "no title";
        if(title != null && title.length() > 0)
        {
            labels.add(title);
            // The title row has an empty second line; its label is the title itself.
            values.add("");
        }
        String filePath = info.getFilePath();
        if(filePath != null && filePath.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_file_path));
            values.add(filePath);
        }
        String date = info.getDate();
        if(date != null && date.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_date));
            values.add(date);
        }
        int width = info.getWidth();
        int height = info.getHeight();
        if(width > 0 && height > 0)
        {
            StringBuilder stringbuilder = new StringBuilder();
            // For example, a width of 1920 and a height of 1080 become "1920x1080".
            stringbuilder.append(width).append("x").append(height);
            labels.add(resources.getString(ResourceStrings.nn_size));
            values.add(stringbuilder.toString());
        }
        int bitrate = info.getBitrate();
        if(bitrate > 0)
        {
            // Integer division truncates, so a bitrate of 128900 shows as "128 kbps".
            String s3 = (new StringBuilder()).append(bitrate / 1000).append(" kbps").toString();
            labels.add(resources.getString(ResourceStrings.details_bitrate));
            values.add(s3);
        }
        int fileSize = info.getFileSize();
        if(fileSize > 0)
        {
            String s5 = (new StringBuilder()).append(fileSize).append(" bytes").toString();
            labels.add(resources.getString(ResourceStrings.nn_size));
            values.add(s5);
        }
        // formatDuration never returns an empty string, so a duration row is always added, showing
        // "00:00" when the duration is 0.
        String duration = formatDuration(info.getDuration());
        if(duration != null && duration.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_duration));
            values.add(duration);
        }
        String mimeType = info.getMimeType();
        if(mimeType != null && mimeType.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_type));
            values.add(mimeType);
        }
        String s7 = null;
        if(s7 != null && s7.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_status));
            values.add(s7);
        }
    }

    public void setMetaData(MediaInfo mediainfo)
    {
        info = mediainfo;
    }

    @Override
    public int getCount()
    {
        return labels == null ? 0 : labels.size();
    }

    @Override
	public Object getItem(int i)
    {
        // Returns only the row's label; the value is not exposed through this method.
        return labels == null ? null : (String)labels.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
	public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(DebugLog.isDebugEnabled())
            DebugLog.logInfo(TAG, (new StringBuilder("-- getView, position: ")).append(i).append(" +++").toString());
        // Reuses the row view that the list passes back and inflates a new one only when none is
        // given.
        if(view == null)
            view = inflater.inflate(ResourceLayouts.details_list_item_layout, viewgroup, false);
        HtcListItemColorIcon htclistitemcoloricon = (HtcListItemColorIcon)view.findViewById(ResourceIds.details_list_item_icon);
        HtcListItem2LineText htclistitem2linetext = (HtcListItem2LineText)view.findViewById(ResourceIds.details_list_item_caption);
        // Other rows hide the icon explicitly, because a recycled view that once showed row 0
        // would otherwise keep it visible.
        if(i == 0)
        {
            htclistitemcoloricon.setColorIconImageBitmap(thumbnail);
            htclistitemcoloricon.setVisibility(View.VISIBLE);
        } else
        {
            htclistitemcoloricon.setVisibility(View.GONE);
        }
        htclistitem2linetext.setPrimaryText((String)labels.get(i));
        htclistitem2linetext.setSecondaryText((String)values.get(i));
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Rows are rebuilt before the base notification so the list reads the new data when it
        // redraws.
        buildItems();
        super.notifyDataSetChanged();
    }

}
