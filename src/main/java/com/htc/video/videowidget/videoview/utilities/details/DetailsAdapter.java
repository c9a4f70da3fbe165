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

/**
 * List of label/value rows built from a MediaInfo. Rows are rebuilt only in
 * notifyDataSetChanged(), so setMetaData alone does not change what is shown.
 */
public class DetailsAdapter extends BaseAdapter
{

    private ArrayList<String> labels;
    private ArrayList<String> values;
    private LayoutInflater inflater;
    private Context context;
    private Bitmap thumbnail;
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
     * Formats milliseconds as [h:]mm:ss, with hours only when nonzero. For example, 3725000 gives
     * "1:02:05", 65000 gives "01:05" and 0 gives "00:00". The result is never empty, so the
     * duration row is always added.
     */
    private static String formatDuration(int i)
    {
        int i1 = i / 1000;
        int j = i1 % 60;
        int l = i1 / 60 % 60;
        int j1 = i1 / 3600;
        StringBuilder stringbuilder = new StringBuilder();
        if(j1 > 0)
            stringbuilder.append(j1).append(":");
        if(l >= 10)
            stringbuilder.append(l).append(":");
        else
            stringbuilder.append("0").append(l).append(":");
        if(j >= 10)
            stringbuilder.append(j);
        else
            stringbuilder.append("0").append(j);
        return stringbuilder.toString();
    }

	/**
	 * Both lists are cleared first, so a missing Resources leaves an empty list rather than stale
	 * rows.
	 */
	private void buildItems()
    {
        labels.clear();
        values.clear();
        Resources resources = context.getResources();
        if(resources == null)
        {
            if(DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "[refineList] res is null");
            return;
        }
        String s = info.getTitle();
        // A null or empty title is replaced, so row 0 always exists and holds the title with an
        // empty value. getView puts the icon on row 0.
        if(s == null || s.length() <= 0)
            s = "no title";
        if(s != null && s.length() > 0)
        {
            labels.add(s);
            values.add("");
        }
        String s1 = info.getFilePath();
        if(s1 != null && s1.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_file_path));
            values.add(s1);
        }
        String s2 = info.getDate();
        if(s2 != null && s2.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_date));
            values.add(s2);
        }
        int i = info.getWidth();
        int j = info.getHeight();
        // The size row is added only when both dimensions are positive.
        if(i > 0 && j > 0)
        {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(i).append("x").append(j);
            labels.add(resources.getString(ResourceStrings.nn_size));
            values.add(stringbuilder.toString());
        }
        int k = info.getBitrate();
        if(k > 0)
        {
            // Shown in whole kbps, truncated: 128500 becomes "128 kbps".
            String s3 = (new StringBuilder()).append(k / 1000).append(" kbps").toString();
            labels.add(resources.getString(ResourceStrings.details_bitrate));
            values.add(s3);
        }
        int l = info.getFileSize();
        if(l > 0)
        {
            String s5 = (new StringBuilder()).append(l).append(" bytes").toString();
            labels.add(resources.getString(ResourceStrings.nn_size));
            values.add(s5);
        }
        String s4 = formatDuration(info.getDuration());
        if(s4 != null && s4.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_duration));
            values.add(s4);
        }
        String s6 = info.getMimeType();
        if(s6 != null && s6.length() > 0)
        {
            labels.add(resources.getString(ResourceStrings.details_type));
            values.add(s6);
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
        // Recycled views are reused as they are. Only icon visibility and both texts are set
        // below, so anything else set on a row would carry over to other positions.
        if(view == null)
            view = inflater.inflate(ResourceLayouts.details_list_item_layout, viewgroup, false);
        HtcListItemColorIcon htclistitemcoloricon = (HtcListItemColorIcon)view.findViewById(ResourceIds.details_list_item_icon);
        HtcListItem2LineText htclistitem2linetext = (HtcListItem2LineText)view.findViewById(ResourceIds.details_list_item_caption);
        // Only the first row shows the icon. Other rows hide it so a recycled view does not keep
        // it.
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

    /**
     * Every refresh rebuilds labels and values before the list is told to redraw. The order
     * matters because getCount and getView read those lists.
     */
    @Override
    public void notifyDataSetChanged()
    {
        buildItems();
        super.notifyDataSetChanged();
    }

}
