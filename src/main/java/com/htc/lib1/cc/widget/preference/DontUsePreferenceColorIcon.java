/*
 * Gives the color-icon list item the platform icon id. Each constructor builds the item through
 * the superclass, runs the context and resource setup, and only then reassigns the id, so the
 * child already exists.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.htc.lib1.cc.support.ContextSetup;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;

@Deprecated
public class DontUsePreferenceColorIcon extends HtcListItemColorIcon {

	public DontUsePreferenceColorIcon(Context context) {
		super(context);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignIconId();
	}

	public DontUsePreferenceColorIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignIconId();
	}

	public DontUsePreferenceColorIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignIconId();
	}

	/**
	 * Takes child 1 as the icon view and casts it to ImageView. If there is no such child, the
	 * null check leaves the id untouched.
	 */
	private void assignIconId() {
		
		ImageView iconFrameImageView = (ImageView)getChildAt(1);
		
		if (iconFrameImageView != null) {
			
			iconFrameImageView.setId(android.R.id.icon);
		}
	}
}
