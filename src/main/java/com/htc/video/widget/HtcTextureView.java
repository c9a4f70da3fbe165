/*
 * A TextureView that forwards surface availability and destruction to an optional TextureListener,
 * and computes sizes callers can read for the video area. The portrait size is a square: the
 * shorter screen side minus two margins. The landscape size comes from display metrics, reduced by
 * a side percentage, margins, the status bar and dialog header and footer heights. Orientation
 * comes from the display rotation at construction and then from updateOrientation. The landscape
 * size is filled in the first time the view is in landscape. System-window insets are kept for
 * getInsetRight and getInsetBottom.
 */
package com.htc.video.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.htc.video.R;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.UIHelper;

public class HtcTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	/**
	 * When null, surface callbacks are still received but not passed on.
	 */
	private TextureListener listener = null;
	/**
	 * Decides whether updateLandscapeSize does anything; set from rotation in init, then by
	 * updateOrientation.
	 */
	private boolean portrait = false;
	/**
	 * Portrait width and height are always set to the same value.
	 */
	private int portraitWidth = 0;
	private int portraitHeight = 0;
	/**
	 * Zero means not computed yet; updateLandscapeSize fills each only while it is exactly zero.
	 */
	private int landscapeWidth = 0;
	private int landscapeHeight = 0;

	private Context context = null;
	/**
	 * Shorter side of the display in pixels, so it doesn't depend on rotation at construction.
	 */
	private int screenWidth = 0;
	private int margin = 0;
	/**
	 * Final and never null; each fitSystemWindows call overwrites it.
	 */
	private final Rect insets = new Rect();
	
	public HtcTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HtcTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HtcTextureView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		if (context != null) {
			try {
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				margin = UIHelper.getDimenPixelSize(this.context, 
						UIHelper.getResourceIdLocal(this.context, "com.htc.video", "dimen", "margin_m"));
				Display display = wm.getDefaultDisplay();
				if (display != null) {
					Point out = new Point();
					display.getSize(out);
					screenWidth = Math.min(out.x, out.y);					
					int so = display.getRotation();
					// Example: a 1080×1920 display with a 24 px margin gives 1080 - 48 = 1032 for
					// both portrait width and height.
					portraitWidth = screenWidth - margin * 2;
					portraitHeight = screenWidth - margin * 2;
					DebugLog.logDebug("HtcTextureView", "init m2 = " + margin);
					DebugLog.logDebug("HtcTextureView", "init sScreenW = " + screenWidth);
					DebugLog.logDebug("HtcTextureView", "init mPortraitW = " + portraitWidth);
					DebugLog.logDebug("HtcTextureView", "init mPortraitH = " + portraitHeight);
					// Rotations 0 and 180 count as portrait, 90 and 270 as landscape, and any
					// other value as landscape too.
					switch (so) {
					case Surface.ROTATION_0:
					case Surface.ROTATION_180:
						portrait = true;
						DebugLog.logDebug("HtcTextureView", "init PORTRAIT");
					break;
					case Surface.ROTATION_90:
					case Surface.ROTATION_270:
						portrait = false;
						DebugLog.logDebug("HtcTextureView", "init LANDSCAPE");
					break;
					default:
						portrait = false;
					break;
					}
					updateLandscapeSize();
				}
			} catch (Exception e) {
				// Any failure is only logged; sizes keep whatever was set before it, and the
				// surface listener below is still registered.
				DebugLog.logWarningWithStack("HtcTextureView", e);
			}
		}
		// Kept outside the try so surface callbacks reach this view even when size setup fails.
		setSurfaceTextureListener(this);	
	}
	
	/**
	 * Returns 0 in portrait or when reading metrics throws; otherwise the current metrics width in
	 * pixels.
	 */
	private int getDisplayWidth() {
		int displayW = 0;
		if (portrait) {
			return 0;
		}
		try {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			DebugLog.logDebug("HtcTextureView", "init DisplayMetrics = " + metrics.widthPixels + "," + metrics.heightPixels);
			displayW = metrics.widthPixels;
		} catch (Exception e) {
			
		}
		return displayW;
	}
	
	/**
	 * Returns 0 in portrait or when reading metrics throws; otherwise the current metrics height
	 * in pixels.
	 */
	private int getDisplayHeight() {
		int displayH = 0;
		if (portrait) {
			return 0;
		}
		try {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			DebugLog.logDebug("HtcTextureView", "init DisplayMetrics = " + metrics.widthPixels + "," + metrics.heightPixels);
			displayH = metrics.heightPixels;
		} catch (Exception e) {
			
		}
		return displayH;
	}
	
	/**
	 * Does nothing in portrait or once both landscape sizes are positive, so the size from the
	 * first successful landscape pass is kept for later ones.
	 */
	private void updateLandscapeSize() {
		int W, H;
		if (portrait) {
			return;
		} else {
			if (this.landscapeWidth <= 0 || landscapeHeight <= 0) {				
				W = getDisplayWidth();
				H = getDisplayHeight();
				if (landscapeWidth == 0) {						
					// Subtracts 10.5% of the shorter side from each edge. Example: W 1920 and
					// screenWidth 1080 give 1920 - 113.4 * 2 = 1693.2, stored as 1693.
					landscapeWidth = (int)(W - Math.floor(screenWidth) * 10.5D / 100.0D * 2);
					DebugLog.logDebug("HtcTextureView", "updateLandScape mLandscapeW = " + landscapeWidth);
				}
				if (landscapeHeight == 0) {
		            // The status bar height is looked up among the framework's own "android" dimen
		            // resources.
		            int statusBarHeightId = UIHelper.getResourceId(this.context, "android", "dimen", "status_bar_height");
		            int statusH = UIHelper.getDimenPixelSize(this.context, statusBarHeightId);
		            DebugLog.logDebug("HtcTextureView", "updateLandScape statusH = " + statusH);
		            
		            int m2 = UIHelper.getDimenPixelSize(this.context, R.dimen.margin_m);
		            DebugLog.logDebug("HtcTextureView", "updateLandScape m2 = " + m2);
		            
		            int headerH = UIHelper.getDimenPixelSize(this.context, R.dimen.common_dialogbox_header_height);
		            DebugLog.logDebug("HtcTextureView", "updateLandScape headerH = " + headerH);
		            
		            int footerH = UIHelper.getDimenPixelSize(this.context, R.dimen.dialog_footer_height);
		            DebugLog.logDebug("HtcTextureView", "updateLandScape footerH = " + footerH);
		            // All five values must be positive; otherwise landscapeHeight stays 0 and the
		            // next landscape update tries again.
		            if (H > 0 && m2 > 0 
		            		&& statusH > 0 && headerH > 0 && footerH > 0) {
		            	// Example: H 1080, m2 24, statusH 63, headerH 120 and footerH 144 give
		            	// 1080 - 48 - 63 - 120 - 144 = 705.
		            	landscapeHeight = (int)(H - (m2 << 1) - statusH - headerH - footerH);
		            }
		            DebugLog.logDebug("HtcTextureView", "updateLandScape mLandscapeH = " + landscapeHeight);		            
				}
			}
		}
	}
	
	public int getPortraitHeight() {
		return portraitHeight;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {		
		DebugLog.logDebug("HtcTextureView", 
				"onSurfaceTextureAvailable (" + width + "," + height + ")");
		if (listener != null) {
			listener.onSurfaceAvailable(surface, width, height);
		}
	}

	
	/**
	 * Only the two Configuration constants are handled; any other value changes nothing. Switching
	 * to portrait leaves the landscape sizes as they were.
	 */
	public void updateOrientation(int orientation) {	
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			DebugLog.logDebug("HtcTextureView", "updateOrientation LANDSCAPE");
			portrait = false;
			updateLandscapeSize();
			break;

		case Configuration.ORIENTATION_PORTRAIT:
			DebugLog.logDebug("HtcTextureView", "updateOrientation PORTRAIT");
			portrait = true;
			break;
		}
	}
	
	/**
	 * Stays 0 until the view has first been in landscape.
	 */
	public int getLandscapeWidth() {
		return landscapeWidth;		
	}
	
	public int getLandscapeHeight() {
		return landscapeHeight;
	}

	public int getInsetRight() {
		return ((insets != null) ? insets.right : 0);
	}
	
	public int getInsetBottom() {
		return ((insets != null) ? insets.bottom : 0);
	}
	
	/**
	 * Stores the insets and returns true, which tells the framework the insets are handled here
	 * and not passed further down.
	 */
	@Override
	protected boolean fitSystemWindows(Rect inset) {
		insets.set(inset);
		DebugLog.logInfo("HtcTextureView", "fitSystemWindows right = " + getInsetRight());
		DebugLog.logInfo("HtcTextureView", "fitSystemWindows bottom = " + getInsetBottom());
		return true;
	}
	
	@Override 
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		DebugLog.logDebug("HtcTextureView", "onLayout : (" + changed + "," + left + "," + top + ","
				+ right + "," + bottom + ")");	
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DebugLog.logDebug("HtcTextureView", "onSizeChanged : (" + w + "," + h + ")");
	}

	/**
	 * Size changes are not passed to the listener.
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	/**
	 * The listener is told first; returning true lets TextureView release the SurfaceTexture after
	 * this callback.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		DebugLog.logDebug("HtcTextureView", "onSurfaceTextureDestroyed");
		if (listener != null) {
			listener.onSurfaceDestroyed();
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public interface TextureListener {
		public void onSurfaceAvailable(SurfaceTexture surface, int width, int height);
	    public void onSurfaceDestroyed();
	}
	/**
	 * Replaces any earlier listener; null stops forwarding.
	 */
	public void setListener(TextureListener listener) {
		this.listener = listener;
	}
}
