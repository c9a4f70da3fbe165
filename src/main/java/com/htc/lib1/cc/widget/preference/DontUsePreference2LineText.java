/*
 * Gives the two-line list item the platform ids that preference code looks up. Each constructor
 * lets the superclass build the view, then runs the context and resource setup, and finally
 * relabels the text children. The relabelling must come after super() because the children only
 * exist once the layout is built.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.htc.lib1.cc.support.ContextSetup;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

@Deprecated
public class DontUsePreference2LineText extends HtcListItem2LineText {

	public DontUsePreference2LineText(Context context) {
		super(context);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignChildIds();
	}

	public DontUsePreference2LineText(Context context, int layoutResId) {
		super(context, layoutResId);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignChildIds();
	}

	public DontUsePreference2LineText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignChildIds();
	}

	public DontUsePreference2LineText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignChildIds();
	}

	/**
	 * Skips child 0 and takes index 1 as the title and index 2 as the summary. getChildAt returns
	 * null past the last child, so a missing view just keeps its own id. The casts assume those
	 * positions hold TextViews.
	 */
	private void assignChildIds() {
		
		TextView titleTextView = (TextView)getChildAt(1);
		
		if (titleTextView != null) {
			
			titleTextView.setId(android.R.id.title);
		}
		
		TextView summaryTextView = (TextView)getChildAt(2);
		
		if (summaryTextView != null) {
			
			summaryTextView.setId(android.R.id.summary);
		}
	}
}
