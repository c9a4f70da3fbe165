package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Routes every touch to its children with Y moved to the seek bar's vertical middle, so a drag
 * anywhere in the container moves the bar.
 */
public class SeekBarContainer extends RelativeLayout {

	/**
	 * the layout listener
	 */
	public interface LayoutListener {
		public void onLayoutChanged();
	}

	//seek bar view
	View seekBar = null;
	//seek bar view top layout position
	int seekBarTop = 0;
	//seek bar height
	int seekBarHeight = 0;
	//listener
	private LayoutListener listener = null;

	/**
	 * the constructor
	 */
	public  SeekBarContainer (Context context) {
		super(context);


	}

	/**
	 * the constructor
	 */
	public  SeekBarContainer (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * the constructor
	 */
	public  SeekBarContainer (Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	/**
	 * on dispatch touch event; moves every touch to the vertical center of the seek bar
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int myY = (int) ev.getY();
		if(null == seekBar) {
			// Found by tag and cached after the first successful lookup.
			View _temp = findViewWithTag("cmd_bar_seekbar");
			if (_temp!=null){
				seekBar=_temp;
			}
		}

		if(null != seekBar){
			seekBarTop = seekBar.getTop();
			seekBarHeight = seekBar.getHeight();
		}

		// Touches pass unchanged until the seek bar has a height.
		if(seekBarTop >= 0 && seekBarHeight > 0) {
	        // Example: top 20, height 40, touch at Y 5 gives an offset of -5 + 20 + 20 = 35, so
	        // the new Y is 40, the bar's middle.
	        ev.offsetLocation(0, -myY+seekBarTop + seekBarHeight / 2);
        }
		super.dispatchTouchEvent(ev);
        // Always consumes the gesture, whatever the children return.
        return true;
	}

	/**
	 * on layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(null != listener) {
			listener.onLayoutChanged();
		}
	}

	/**
	 * register the watcher
	 *
	 * @param listener
	 */
	public void setListener(LayoutListener listener) {
		this.listener = listener;
	}
}
