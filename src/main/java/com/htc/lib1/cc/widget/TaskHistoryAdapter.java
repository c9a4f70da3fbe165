package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.htc.lib1.cc.CommonControlResources;

import java.util.List;

/**
 * This class wraps a {@link TaskHistory} object and lists its applications
 * (icon and label) for selection.
 * <p>While the history is not loaded or is empty, a single entry with a message is shown.
 * With more than five entries, the fifth entry becomes a "show all" entry.
 * </p>
 */
@Deprecated
public class TaskHistoryAdapter extends BaseListAdapter {

    // the real task history object.
    private TaskHistory taskHistory = null;
    /**
     * The AutoMotive mode flag.
     */
    private boolean autoMotiveMode = false;
    
    /**
     * The list mode: 160 lists the recent applications, 161 shows four entries
     * and a "show all" entry, 162 keeps the mode from being switched.
     */
    private int listMode = 160;

    /** the observer to be registered to task history for notification */
    private final DataSetObserver dataSetObserver = new TaskHistoryObserver(this);

    /** a flag to indicate if the adapter is loaded. */
    boolean loaded = false;

    /** the variables to store the UI transformation information*/
    private int backgroundMode;
    private Drawable backgroundDrawable;
    private int backgroundResId;
    private int textStyle;

    // save the resources
    private Resources resources = null;

    // a flag to indicate if the data set observer is registered.
    private boolean observerRegistered = false;

    // helper handler
    final Handler handler = new Handler();
    
    private Context context;
    
    private PackageManager pkgManager;

    // construct an empty TaskHistoryAdapater
    private TaskHistoryAdapter(Context context){
        // context must be non-null; the package manager fetched here loads the icons and labels in
        // getView.
        this.context = context;
        pkgManager = this.context.getPackageManager();
    }
    
    /**
     * Loads the history at once; until the loaded flag is set, getCount reports a single message
     * row.
     */
    public TaskHistoryAdapter(final List<Intent> intents, List<String> pinnedTitles,
            List<String> proposedTitles, final Context context) {
        this(context);
        load(intents, pinnedTitles, proposedTitles);
    }
    
    @Override
    int getListMode(){
        return listMode;
    }

    /**
     * Returns null while unloaded, for an empty history, or for a position outside 0 to entries -
     * 1.
     */
    Intent getIntentAt(int position) {
        Intent intent = null;
        if (taskHistory != null && isLoaded()) {
            // retrieve the number of entries
            int entries = taskHistory.getEntryCount();
            if (entries > 0 && position >= 0 && position < entries) {
                // get the intent
                intent = taskHistory.getIntent(position);
            }
        }
        return intent;
    }

    final void load(final List<Intent> intents, List<String> pinnedTitles,
            List<String> proposedTitles) {
        // Every load starts unloaded, so rows show the loading text until the flag is set again.
        loaded = false;
        // now load the task history
        observerRegistered = true;
        taskHistory = TaskHistory.getInstance(context, "task_specific_history_file_name.xml",
                dataSetObserver);

        taskHistory.setPinnedTitles(pinnedTitles);
        taskHistory.setProposedTitles(proposedTitles);
        taskHistory.setIntents(intents);
    }

    @Override
    void setAutoMotiveFlag(boolean autoMotiveFlag) {
        autoMotiveMode = autoMotiveFlag;
    }

    /**
     * This function does nothing.
     */
    @Override
    @Deprecated
    void clearCache() {
        // do nothing
    }

    @Override
    void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    boolean isLoaded() {
        return loaded;
    }

    @Override
    boolean isHistoryEmpty() {
        // A missing history counts as empty.
        return taskHistory == null || taskHistory.getEntryCount() == 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Without a history the count is 0, not the single message row.
        if (taskHistory != null) {
            // not loaded yet, a single entry shows the loading message
            if (!loaded) {
                return 1;
            }
            // getCount also updates listMode, which getView reads. Example: 8 entries switch to
            // mode 161 and report 5 rows, the fifth being "show all"; dropping to 4 entries
            // returns to mode 160. Mode 162 never switches.
            count = taskHistory.getEntryCount();
            // empty history, a single entry shows the empty message
            if (count == 0) {
                return 1;
            }
            // if the listMode is not set to static (162),
            // set the listMode accordingly.
            if (count > 5 && listMode != 162) {
                listMode = 161;
            } else if (count <= 5 && listMode == 161) {
                listMode = 160;
            }
            // if the list mode is to show all, the count is fixed to 5 for the "show all" entry at the 5-th position.
            count = (listMode == 161) ? 5 : count;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        ResolveInfo resolveInfo = null;
        // check if the task history exists and it has been loaded
        if (taskHistory != null && isLoaded()) {
            // retrieve the number of entries
            int entries = taskHistory.getEntryCount();
            // An unloaded adapter, an empty history or an out-of-range position gives null.
            if (entries > 0 && position >= 0 && position < entries) {
                // get the resolve info
                resolveInfo = taskHistory.getResolveInfo(position);
                // also query the intent at this position
                taskHistory.getIntent(position);
            }
        }
        return resolveInfo;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow an entry when the history changes.
        return position;
    }

    private static class ViewHolder {
        // The icon view for display icon of the item
        HtcListItemColorIcon icon;

        // The text view for display text of the item
        HtcListItem1LineCenteredText label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the reference for the view
        final ViewHolder viewHolder;

        View view;

        // The tag cast expects a row built below, which always carries a ViewHolder. Background
        // mode and text style are applied only when a row is built, so recycled rows keep the
        // values they were created with.
        if (convertView != null) {
            // reuse the view
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        } else {
            // darklist_primary_s uses a dedicated list item mode
            HtcListItem item = (textStyle == CommonControlResources.style.darklist_primary_s) 
                    ? new HtcListItem(context, 4) 
                    : new HtcListItem(context);
                      
            // apply the background when necessary (1: drawable, 2: resource id)
            switch (backgroundMode) {
            case 1:
                item.setBackgroundDrawable(backgroundDrawable);
                break;
            case 2:
                item.setBackgroundResource(backgroundResId);
                break;
            }

            // ok, prepare viewholder
            viewHolder = new ViewHolder();
            viewHolder.icon = new HtcListItemColorIcon(context);
            viewHolder.label = new HtcListItem1LineCenteredText(context);

            // add the parameters
            viewHolder.icon.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.label.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the text style, for darklist
            viewHolder.label.setTextStyle(textStyle);

            // now, add the icon and label
            item.addView(viewHolder.icon);
            item.addView(viewHolder.label);
            // set the tag
            item.setTag(viewHolder);
            view = item;
        }

        // now, check if the data set is loaded
        if (!loaded) {
            // no data set, clear icon and put message in label
            viewHolder.icon.setColorIconImageDrawable(null);
            // Icon visibility and label gravity are set in every branch because a recycled row may
            // come from any of the other states.
            viewHolder.icon.setVisibility(View.GONE);
            if (resources == null) {
                resources = context.getResources();
            }
            // check to set the loading string
            int resId = getLoadingTextId(resources);
            // An id of 0 means no text; the label then keeps whatever it held before.
            if (resId != 0) {
                viewHolder.label.setText(resId);
            }
            viewHolder.label.setGravityCenterHorizontal(false);
        } else {
            // check if the task history is empty
            if (taskHistory.getEntryCount() == 0) {
                // the task history is empty, display empty string.
                viewHolder.icon.setColorIconImageDrawable(null);
                viewHolder.icon.setVisibility(View.GONE);
                if (resources == null) {
                    resources = context.getResources();
                }
                // check to set the empty string
                int resId = getEmptyTextId(resources);
                if (resId != 0) {
                    viewHolder.label.setText(resId);
                }
                viewHolder.label.setGravityCenterHorizontal(false);
            } else {
                // ok, check for the show all option
                if ((position == (5-1) /*Only for Recent 5 history*/
                        && 161 == listMode)) {
                    // ok, set the show all string and hide the icon.
                    viewHolder.icon.setColorIconImageDrawable(null);
                    viewHolder.icon.setVisibility(View.GONE);
                    // Position 4 is the "show all" row only while getCount has set mode 161.
                    viewHolder.label.setText(showAllLabel);
                    viewHolder.label.setGravityCenterHorizontal(true);
                } else {
                    // fetch the resolve info
                    ResolveInfo info = taskHistory.getResolveInfo(position);
                    // the item to be displayed
                    viewHolder.icon.setColorIconImageDrawable(info
                            .loadIcon(pkgManager));
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.label.setText(info.loadLabel(pkgManager));
                    viewHolder.label.setGravityCenterHorizontal(false);
                }
            }
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The internal observer is attached to the history at most once, however many clients
        // register.
        if (!observerRegistered) {
            observerRegistered = true;
            if (taskHistory != null) {
                taskHistory.registerObserver(dataSetObserver);
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // The first client unregistration detaches the internal observer from the history.
        if (observerRegistered) {
            observerRegistered = false;
            if (taskHistory != null) {
                taskHistory.unregisterObserver(dataSetObserver);
            }
        }
    }
}
