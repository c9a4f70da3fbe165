package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete text field of the library. Its mode says where it sits (1 = on the action bar) and
 * its support mode which look it follows (-1 = theme, 1 = external, 2 = automotive), as in ActionBarSearch;
 * this plain field follows the theme in every mode, so it keeps neither.
 */
public class HtcAutoCompleteTextView extends AutoCompleteTextView {

	public HtcAutoCompleteTextView(Context context) {
		super(context);
	}

	public HtcAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
	}

	public void setSupportMode(int supportMode) {
	}
}
