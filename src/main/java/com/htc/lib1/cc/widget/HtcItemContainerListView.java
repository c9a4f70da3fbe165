package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** List whose rows are list items of one item mode (the setup wizard's radio rows). */
public class HtcItemContainerListView extends ListView {
	private int itemMode;

	public HtcItemContainerListView(Context context) {
		super(context);
	}

	public HtcItemContainerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtcItemContainerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the rows' item mode; with refresh the rows shown are bound again. */
	public void setItemMode(int mode, boolean refresh) {
		itemMode = mode;
		if (refresh) {
			invalidateViews();
		}
	}
}
