/*
 * Builds and drives a dialog for picking one subtitle file for a track, with a leading no-subtitle
 * row. The constructor builds the list view, the inner SubtitleOptionAdapter and the dialog in one
 * pass; rows sit one above subtitle indices, so selectedIndex holds a row and OkClickListener
 * subtracts one when reporting. The four listener classes share this helper's package-private
 * adapter, callback and selectedIndex: a row tap updates selectedIndex and rebinds the adapter, OK
 * reports through the callback, and the cancel paths call hide. Call show after construction;
 * dismiss closes the dialog and any attached encoding helper.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.HtcRadioButton;
import com.htc.lib1.cc.widget.v;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleInfo;

public class SubtitleListDialogHelper {

	//*************************************************************************************************
	// local variables
	//*************************************************************************************************
	SubtitleOptionAdapter adapter;
	private EncodingListDialogHelper controller;
	private android.content.Context context = null;
	private HtcListView listView = null;
    private v.a builder = null;
    private v dialog = null;
    SubtitleListCallback callback;
    private SubtitleInfo trackInfo = null;
    /**
     * Row currently marked, counting the no-subtitle row as 0; written by ItemClickListener and
     * read by getView and OkClickListener.
     */
    int selectedIndex = -1;
    private int initialIndex = 0;


	//********************************************************************************************
	// Public
	//********************************************************************************************

	public SubtitleListDialogHelper(android.content.Context _cxt, SubtitleInfo _trackInfo, SubtitleListCallback _callback) {

		// Only the context is checked; the track info is dereferenced below and must also be
		// non-null.
		if (_cxt == null) {
			throw new NullPointerException("context can't be null");
		}

		context = _cxt;
		this.callback = _callback;

		trackInfo = _trackInfo;

		// Shifts the track index into row space, so trackIndex 2 marks row 3 and -1 marks row 0,
		// the no-subtitle row.
		initialIndex = (trackInfo.trackIndex + 1);
		selectedIndex = initialIndex;

		// create dialog

		LinearLayout spaceLayout = new LinearLayout(context);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spaceLayout.setLayoutParams(p);
		spaceLayout.setOrientation(LinearLayout.HORIZONTAL);


		listView = new HtcListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lp);

		spaceLayout.addView(listView);

        builder = new v.a(context);

        builder.a(AppResources.ResourceStrings.menu_subtitle);
        builder.a(false);
        // The listener fields get their values from field initializers, which run before this
        // constructor body, so they are already non-null here.
        builder.a(AppResources.ResourceStrings.va_ok, okListener);
        builder.b(AppResources.ResourceStrings.va_cancel, cancelListener);
        builder.a(spaceLayout);

		// The adapter copies the file names into its own array behind the no-subtitle row, so
		// later changes to subtitleFiles are not seen.
		adapter = new SubtitleOptionAdapter(context, trackInfo.subtitleFiles);

        listView.setAdapter(adapter);
        listView.setCacheColorHint(Color.TRANSPARENT);
        Drawable divider = context.getResources().getDrawable(AppResources.ResourceDrawables.common_list_divider);
        listView.setDivider(divider);
        listView.setOnItemClickListener(itemListener);

        dialog = builder.a();

		// Adds the fullscreen flag to the dialog window; any failure is logged and ignored, and
		// construction continues.
		try {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams atts = window.getAttributes();
			atts.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(atts);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logWarning("SubtitleListDialogHelper", "Change dialog window attributes fail.");
		}

		// A touch outside cancels the dialog, which reaches CancelListener and so hide; no
		// selection is reported on this path.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(cancelDialogListener);
	}

	public void show() {

		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog object is kept, so show can display it again with its current selection; an
	 * encoding helper, if set, is hidden first.
	 */
	public void hide() {
		try {
			if (controller != null) {
				controller.hide();
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		try {
			if (controller != null) {
				controller.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each close runs in its own try block, so a failure closing the encoding helper still
		// lets the dialog be dismissed.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SubtitleOptionAdapter extends BaseAdapter{
		private String[] items;
		private final Context context;
		private final LayoutInflater inflater;

		public SubtitleOptionAdapter(Context context, String[] items) {
			this.context = context;

			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			setItems(items);
		}

		private void setItems(String[] items) {
			// A null list yields an array holding only the no-subtitle row.
			int size = (items == null) ? 0 : items.length;

			//index 0 is the "no subtitle" entry
			this.items = new String[size + 1];
			this.items[0] = context.getResources().getString(AppResources.ResourceStrings.no_subtitle_show);
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					this.items[i+1] = items[i];
				}
			}
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null rather than an exception.
			return (position < getCount()) ? items[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			boolean result = true;
			return result;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			if (v == null) {
				v = inflater.inflate(AppResources.ResourceLayouts.subtitle_item_list, parent, false);
			}

			HtcListItem2LineText text = (HtcListItem2LineText) v.findViewById(AppResources.ResourceIds.subtitle_name);
			HtcRadioButton rb = (HtcRadioButton) v.findViewById(AppResources.ResourceIds.radio_btn);

			text.setPrimaryText(items[position]);

			rb.setVisibility(View.VISIBLE);
			text.setSecondaryTextVisibility(View.GONE);
			rb.setFocusable(false);
			rb.setClickable(false);

			// The radio is checked only on the row equal to selectedIndex, so after a tap and
			// notifyDataSetChanged at most one row shows checked.
			if(position == selectedIndex){
				rb.setChecked(true);
			}
			else{
				rb.setChecked(false);
			}

			//callback onItemsBound
			if(null != callback){
				// Fires on each row bind, so the callback can run many times per layout pass, once
				// per row bound.
				callback.onItemsBound();
			}

			return v;
		}
	}

	/**
	 * Only requests a redraw of the list view; unlike a row tap, it does not notify the adapter.
	 */
	public void refresh(){
		if(null != listView){
			listView.invalidate();
		}
	}

	private DialogInterface.OnClickListener okListener = new OkClickListener(this);

	private DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

	private AdapterView.OnItemClickListener itemListener = new ItemClickListener(this);

	private DialogInterface.OnCancelListener cancelDialogListener = new CancelListener(this);

    //***********************************************************************************************
    // SubtitleListCallback interface
    //***********************************************************************************************
	public interface SubtitleListCallback {
		/**
		 * Receives the row minus one: -1 for the no-subtitle row, otherwise an index into the
		 * track's subtitle files.
		 */
		void onSubtitleSelected(int index);
		void onItemsBound();
	}
}
