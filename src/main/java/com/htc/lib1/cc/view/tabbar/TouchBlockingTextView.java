/*
 * A text view that claims every gesture at dispatch, so neither its own click handling nor any
 * view behind it receives touches.
 */
package com.htc.lib1.cc.view.tabbar;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

// Consumes every touch event without handling it.
class TouchBlockingTextView extends TextView {

	final TabReorderFragment fragment;

	TouchBlockingTextView(TabReorderFragment fragment,Context context)
	{


		super(context);
		this.fragment = fragment;
	}

	 @Override
	 public  boolean dispatchTouchEvent(MotionEvent ev) {
	        return true;
	    }
}
