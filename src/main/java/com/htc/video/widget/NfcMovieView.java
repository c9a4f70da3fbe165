/*
 * RelativeLayout that reports each layout pass and each real size change to an optional
 * MovieListener.
 */
package com.htc.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class NfcMovieView extends RelativeLayout {
	private MovieListener listener = null;
	
	protected NfcMovieView(Context context) {
		super(context);
		DebugLog.logDebug("NfcMovieView", "NfcMovieView constructor 1");
	}

	public NfcMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DebugLog.logDebug("NfcMovieView", "NfcMovieView constructor 3");
	}

	public NfcMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DebugLog.logDebug("NfcMovieView", "NfcMovieView constructor 2");
	}
	
	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		DebugLog.logDebug("NfcMovieView", "onLayout : (" + changed + "," + l + "," + t + ","
				+ r + "," + b + ")");	
		// Every layout pass is forwarded, including ones where changed is false.
		if (listener != null) {
			listener.onLayoutChanged(changed, l, t, r, b);
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DebugLog.logDebug("NfcMovieView", "onSizeChanged : (" + w + "," + h + ")");
		// Only the case where both the old and the new size are 0×0 is skipped; any other change,
		// including shrinking to 0×0, calls onSized.
		if (!(w == 0 && h == 0 && oldw == 0 && oldh == 0)) {
			if (listener != null) {
				listener.onSized();
			}
		}
	}
	
	public interface MovieListener {
		public void onSized();		
		public void onLayoutChanged(boolean changed, int l, int t, int r, int b);
	}
	
	/**
	 * Replaces any earlier listener; null stops the callbacks.
	 */
	public void setListener(MovieListener listener) {
		this.listener = listener;
	}

}
