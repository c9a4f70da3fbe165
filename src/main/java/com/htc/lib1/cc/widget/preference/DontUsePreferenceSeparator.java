/*
 * Gives the list separator the platform title id. All five constructors do the same three things
 * in the same order: superclass construction, context and resource setup, then the id change. That
 * keeps every inflation path consistent, whether it comes from a layout resource, a mode or XML
 * attributes.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.htc.lib1.cc.support.ContextSetup;
import com.htc.lib1.cc.widget.HtcListItemSeparator;

@Deprecated
public class DontUsePreferenceSeparator extends HtcListItemSeparator {

	public DontUsePreferenceSeparator(Context context) {
		super(context);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignTitleId();
	}

	public DontUsePreferenceSeparator(Context context, int layoutResId) {
		super(context, layoutResId);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignTitleId();
	}

	public DontUsePreferenceSeparator(Context context, int layoutResId, int mode) {
		super(context, layoutResId, mode);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignTitleId();
	}

	public DontUsePreferenceSeparator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignTitleId();
	}

	public DontUsePreferenceSeparator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignTitleId();
	}

	/**
	 * The separator's title is expected at child index 0, unlike the two-line item, whose title is
	 * at index 1. If the layout has no children, getChildAt returns null and nothing is changed.
	 */
	private void assignTitleId() {
		
		TextView titleTextView = (TextView)getChildAt(0);
		
		if (titleTextView != null) {
			
			titleTextView.setId(android.R.id.title);
		}
	}
}
