/*
 * Shows a MediaInfo in a dialog whose list is backed by DetailsAdapter. showDetails must be called
 * first: it stores the info, creates the dialog and adapter once, and refreshes the adapter rows
 * on each call. show only displays a dialog that showDetails has already created and does nothing
 * before that. The dialog and adapter are reused across calls, so later showDetails calls only
 * change the data.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.htc.lib1.cc.widget.v;
import com.htc.video.AppResources.ResourceIds;
import com.htc.video.AppResources.ResourceLayouts;
import com.htc.video.AppResources.ResourceStrings;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class DetailsDialog
{

    private Context context;
    private v dialog;
    private DetailsAdapter adapter;
    private MediaInfo info;
    private static final String TAG = com.htc.video.videowidget.videoview.utilities.details.DetailsDialog.class.getName();

    public DetailsDialog(Context context1)
    {
        dialog = null;
        adapter = null;
        info = null;
        context = context1;
    }

	/**
	 * Inflates the list layout, attaches the single shared adapter and fills it at once with
	 * notifyDataSetChanged so the rows exist before the dialog first appears; the dialog_button_ok
	 * string is passed along with a DismissListener.
	 */
	private v createDialog()
    {
        Resources resources = context.getResources();
        if(resources == null)
        {
            DebugLog.logDebug(TAG, "[createDialog] res is null");
            return null;
        }
        v.a builder = new v.a(context);
        builder.a(resources.getString(ResourceStrings.nn_details));
        View view = LayoutInflater.from(context).inflate(ResourceLayouts.details_layout, null);
        ListView listview = (ListView)view.findViewById(ResourceIds.DetailsListView);
        if(adapter == null)
            adapter = new DetailsAdapter(context, info);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        builder.a(view, 0, 0, 0, 0);
        builder.a(true);
        builder.a(resources.getString(ResourceStrings.dialog_button_ok), new DismissListener(this));
        return builder.a();
    }

    public void show()
    {
        if(dialog != null)
            dialog.show();
    }

    public void showDetails(MediaInfo mediainfo)
    {
        info = mediainfo;
        if(dialog == null)
        {
            dialog = createDialog();
            try
            {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutparams = window.getAttributes();
                // ORs one more flag bit into the dialog window's flags and keeps the flags it
                // already had.
                layoutparams.flags = layoutparams.flags | 0x400;
                window.setAttributes(layoutparams);
            }
            catch(Exception exception)
            {
                // A failure here is only logged, and the dialog is still kept for later calls.
                exception.printStackTrace();
                DebugLog.logWarning(TAG, "Change dialog window attributes fail.");
            }
        }
        if(adapter == null)
        {
            adapter = new DetailsAdapter(context, info);
        } else
        {
            adapter.setMetaData(info);
            adapter.notifyDataSetChanged();
        }
    }
}
