/*
 * Caption box that wraps one StrokeTextViewImp child and forwards text, style, stroke and image
 * calls to it. It places itself inside the parent view given to the four-argument constructor,
 * using origin and extent multiplied by scale plus unscaled margins, so setOrigin, setExtent,
 * setMargin and setScale are meant to run before the calls that attach it. It starts GONE; the
 * setTextCC methods and showImage make it visible, and hide clears and detaches it unless
 * showImage has pinned it.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.CaptionSettings;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.SMPTEImage;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.TextCC;

public class StrokeTextView extends RelativeLayout {
	private static final String TAG = "StrokeTextView";

	/**
	 * Set only by the four-argument constructor; with the other constructors it stays null and the
	 * attach paths never add this view anywhere.
	 */
	private  View  parentView     = null;
	private  Context  context    = null;
	/**
	 * Origin and extent are unscaled and are multiplied by scale when layout params are built;
	 * margins are added after scaling. For example originX 100, scale 1.5 and marginX 20 give
	 * leftMargin 170.
	 */
	private  int originX       = 0;
	private  int originY       = 0;
	private  int marginX       = 0;
	private  int marginY       = 0;
	private  int extentWidth   = 0;
	private  int extentHeight  = 0;
	private  float scale       = 1f;
	private  int paddingX      = 0;
	private  int paddingY      = 0;

	private  int reserved      = 0;
	private  int sentinel      = -1;
	private  String viewId     = "default";

	private  StrokeTextViewImp textView = null;
	private  boolean debug      = true;
	/**
	 * True once showImage has run; from then on the height is the scaled extentHeight instead of
	 * WRAP_CONTENT.
	 */
	private  boolean layoutSized= false;
	/**
	 * Set by showImage and not cleared anywhere in this class, so from then on hide does nothing.
	 */
	private  boolean pinned= false;

	public StrokeTextView(Context context) {
		super(context);
		this.context = context;
		// Starts hidden until text or an image is shown.
		setVisibility(View.GONE);
		textView = new StrokeTextViewImp(context);
		RelativeLayout.LayoutParams lpr = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lpr);
		addView(textView);
		// Must follow creation of the child, because setShadowLayer does nothing while textView is
		// null.
		setShadowLayer(0.1f,
				getResources().getDimension(AppResources.ResourceDimens.dark_shadow_xoffset),
				getResources().getDimension(AppResources.ResourceDimens.dark_shadow_yoffset),
				getResources().getColor(AppResources.ResourceColors.txt_dark_shadow));
		if (debug) {
			DebugLog.logInfo(TAG, "POS StrokeTextView 1 id(" + viewId + ")");
		}
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setVisibility(View.GONE);
		textView = new StrokeTextViewImp(context, attrs);
		RelativeLayout.LayoutParams lpr = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lpr);
		addView(textView);
		setShadowLayer(0.1f,
				getResources().getDimension(AppResources.ResourceDimens.dark_shadow_xoffset),
				getResources().getDimension(AppResources.ResourceDimens.dark_shadow_yoffset),
				getResources().getColor(AppResources.ResourceColors.txt_dark_shadow));
		if (debug) {
			DebugLog.logInfo(TAG, "POS StrokeTextView 2 id(" + viewId + ")");
		}
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setVisibility(View.GONE);
		textView = new StrokeTextViewImp(context, attrs, defStyle);
		RelativeLayout.LayoutParams lpr = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lpr);
		addView(textView);
		setShadowLayer(0.1f,
				getResources().getDimension(AppResources.ResourceDimens.dark_shadow_xoffset),
				getResources().getDimension(AppResources.ResourceDimens.dark_shadow_yoffset),
				getResources().getColor(AppResources.ResourceColors.txt_dark_shadow));
		if (debug) {
			DebugLog.logInfo(TAG, "POS StrokeTextView 3 id(" + viewId + ")");
		}
	}

	public StrokeTextView(Context context, View parent,String viewId) {
		super(context);
		this.context = context;
		this.parentView = parent;
		this.viewId=viewId;

		setVisibility(View.GONE);
		textView = new StrokeTextViewImp(context, parent, viewId);
		RelativeLayout.LayoutParams lpr = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lpr);
		// Unlike the other constructors, this one applies no shadow layer.
		addView(textView);
		if (debug) {
			DebugLog.logInfo(TAG, "POS StrokeTextView 4 id(" + viewId + ")");
		}
	}
	
	/**
	 * Removes this view from parentView first so that, if it was there, it is re-added with
	 * freshly computed params; if it sits in some other parent, getParent stays non-null and
	 * nothing is re-added. Example: extent 200x50 at scale 1.5 gives 300x75 when layoutSized,
	 * otherwise width 300 and WRAP_CONTENT.
	 */
	public void attachToParent() {
		if( parentView != null ) {
			if( parentView instanceof ViewGroup ) {
				((ViewGroup )(parentView)).removeView(this);
			}

			if( getParent() == null) {
				int newWidth = (int)(extentWidth*scale);
				int newHeight = (int)(extentHeight*scale);
				if(debug) {
					DebugLog.logInfo(TAG, "POS new layout ");
				}
				LayoutParams lp;
				if (layoutSized) {
					lp = new RelativeLayout.LayoutParams(newWidth, newHeight);
				} else {
					lp = new RelativeLayout.LayoutParams(newWidth, LayoutParams.WRAP_CONTENT);
				}
				int left =(int) (originX*scale)+marginX;
				int top = (int) (originY*scale)+marginY;
				if(debug) {
					DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ", (l,t) = (" + left + "," + top + ")");
				}
				lp.leftMargin = left;
				lp.topMargin = top;
				setLayoutParams(lp);

				if( parentView instanceof ViewGroup ) {
					((ViewGroup)(parentView)).addView(this);
				}
			}
		}
	}
	
	/**
	 * Marks the view sized and pinned before laying out, so the branch below is always taken. When
	 * detached it builds new params and adds itself to parentView; when attached it rewrites the
	 * current params in place, which must be RelativeLayout.LayoutParams or the cast throws.
	 */
	public void showImage (SMPTEImage image) {
		layoutSized = true;
		pinned=true;
		if(textView!=null)
			textView.setImage(image);
		if (layoutSized) {
			if( getParent() == null) {
				if(debug) {
					DebugLog.logInfo(TAG, "POS new layout ");
				}
				int newWidth = (int)(extentWidth*scale);
				int newHeight = (int)(extentHeight*scale);
				LayoutParams lp = new RelativeLayout.LayoutParams(newWidth,newHeight);
				int left =(int) (originX*scale)+marginX;
				int top = (int) (originY*scale)+marginY;
				lp.leftMargin = left;
				lp.topMargin = top;
				if(debug) {
					DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ", (l,t) = (" + left + "," + top + ")");
				}

				setLayoutParams(lp);
				if( parentView instanceof ViewGroup ) {
					((ViewGroup )(parentView)).addView( this );
				}
			}
			else {
				LayoutParams lpr = (LayoutParams) getLayoutParams();
				int newWidth = (int)(extentWidth*scale);
				int newHeight = (int)(extentHeight*scale);
				lpr.width = newWidth;
				lpr.height = newHeight;
				int left =(int) (originX*scale)+marginX;
				int top = (int) (originY*scale)+marginY;
				if(debug) {
					DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ", (l,t) = (" + left + "," + top + ")");
				}
				lpr.leftMargin = left;
				lpr.topMargin = top;
				setLayoutParams(lpr);
			}
		}

		setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing while pinned; otherwise clears the child, hides this view and detaches it from
	 * parentView.
	 */
	public void hide () {
		if(!pinned){
			if(textView!=null){
				textView.clear();
			}
			setVisibility(View.GONE);
			if( parentView != null && parentView instanceof ViewGroup) {
				((ViewGroup)(parentView)).removeView( this );
			}
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
	}
	
	public void setEdgeType(CaptionSettings settting) {
		if(null != textView) {
			textView.setEdgeType(settting);
		}
	}

	/**
	 * Stores the extent even when there are no layout params yet, so a later attach uses it; a
	 * zero comfyWidth leaves everything unchanged. Only width and height are updated here, so
	 * origin and margin changes wait for the next attach or showImage.
	 */
	public void setExtent (int comfyWidth, int comfyHeight) {
		if(comfyWidth==0||comfyWidth==0){
			return ;
		}
		if(debug) {
			DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ","+"setExtent (" + comfyWidth + "," + comfyHeight + ") setScale = " + scale);
		}

		this.extentWidth = comfyWidth;
		this.extentHeight = comfyHeight;
		RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		if (lp != null) {
			int newWidth = (int) (extentWidth * scale);
			int newHeight = (int) (extentHeight * scale);
			DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + "," + "setExtent lp (width,height) = (" + lp.width + "," + lp.height + ") -> (" + newWidth + "," + newHeight + ") with scale = " + scale);

			if (layoutSized) {
				lp.width = newWidth;
				lp.height = newHeight;
			} else {
				lp.width = newWidth;
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			setLayoutParams(lp);
			requestLayout();
		} else {
			if (debug) {
				DebugLog.logWarning(TAG, "POS setExtent failed no lp");
			}
		}
	}
	
	public void setFontFamity(String family) {
		if(null != textView)
			textView.setFontFamity(family);
	}
	
	public void setMargin (int marginX, int marginY) {
		if(debug) {
			DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ","+"setMargin (" + marginX + "," + marginY + ")");
		}

		this.marginX = marginX;
		this.marginY = marginY;
	}
	
	public void setOrigin (int originX, int originY) {
		if(debug) {
			DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ","+"setOrigin (" + originX + "," + originY + ")");
		}

		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * The two values become left and top padding; right and bottom padding are set to zero.
	 */
	public void setPadding(int parentWidth, int parentHeight) {
		if(debug){
			DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ","+"setPadding (" + parentWidth + "," + parentHeight + ")");
		}
		this.paddingX = parentWidth;
		this.paddingY = parentHeight;

		setPadding(paddingX, paddingY, 0, 0);
	}
	
	public void setPresentationStyle(int textAlignment) {
		if(null != textView)
			textView.setPresentationStyle(textAlignment);
	}
	
	/**
	 * Negative values are ignored but zero is accepted, which makes the computed width zero. The
	 * extent is reapplied only when both sides are already positive, e.g. a scale of 2 turns a
	 * 200x50 extent into 400x100 params once layoutSized is set.
	 */
	public void setScale( float newScale) {
			if (newScale < 0) {
				return;
			}

			this.scale = newScale;

			if (null != textView)
				textView.setScale(newScale);
			if (extentWidth > 0 && extentHeight > 0) {
				setExtent(extentWidth, extentHeight);
			}
	}
	
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		DebugLog.logInfo(TAG, "setShadowLayer( "+radius+","+dx+","+dy+","+color+")");
		if(null != textView)
			textView.setShadowLayer(radius, dx, dy, color);
	}
	
	public void setStroke (int percent, int color) {
		if(null != textView)
			textView.setStroke(percent, color);
	}

	public void setTextAppearance(Context context, int resid) {
		if(null != textView)
			textView.setTextAppearance(context, resid);
	}

	/**
	 * Null or empty text goes to hide instead of showing an empty box. The view is made visible
	 * but is neither attached nor repositioned; setTextCCAndLayout does that.
	 */
	public void setTextCC(TextCC text) {
		if(null == text || "".equals(text.toString())) {
			hide();
			return ;
		}
		if (debug) {
			DebugLog.logInfo(TAG, "POS setTextCC 3");
		}
		if( textView != null) {
			textView.setTextCC(text);
			setBackgroundColor(text.getBackgroundColor());
		} else {
			if (debug) {
				DebugLog.logInfo(TAG, "POS setTextCC failed no mView");
			}
		}

		setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the TextCC overload, no background color is set, so a background left by an earlier
	 * caption stays.
	 */
	public void setTextCC(CharSequence text) {
		if(null == text || "".equals(text.toString())) {
			hide();
			return ;
		}

		if( textView != null) {
			textView.setTextCC(text);
		} else {
			if (debug) {
				DebugLog.logInfo(TAG, "POS setTextCC failed no mView");
			}
		}

		setVisibility(View.VISIBLE);
	}

	/**
	 * Attaches with fresh params only when not yet in a parent; when already attached, the current
	 * position and size are kept.
	 */
	public void setTextCCAndLayout(TextCC text) {
		if(null == text || "".equals(text.toString())) {
			hide();
			return ;
		}
		if( textView != null) {
			textView.setTextCCAndLayout(text);
			setBackgroundColor(text.getBackgroundColor());
		}
		if( getParent() == null) {
			if(debug) {
				DebugLog.logInfo(TAG, "POS new layout ");
			}
			int newWidth = (int)(extentWidth*scale);
			int newHeight = (int)(extentHeight*scale);
			LayoutParams lp;
			if (layoutSized) {
				lp = new RelativeLayout.LayoutParams(newWidth, newHeight);
			} else {
				lp = new RelativeLayout.LayoutParams(newWidth, LayoutParams.WRAP_CONTENT);
			}
			int left =(int) (originX*scale)+marginX;
			int top = (int) (originY*scale)+marginY;
			if(debug) {
				DebugLog.logInfo(TAG, "POS id(" + viewId + ")" + ", (l,t) = (" + left + "," + top + ")");
			}
			lp.leftMargin = left;
			lp.topMargin = top;
			setLayoutParams(lp);

			if( parentView instanceof ViewGroup ) {
				((ViewGroup)(parentView)).addView(this);
			}
		}

		setVisibility(View.VISIBLE);
	}

	public void setTextColor(int color) {
		DebugLog.logInfo(TAG, "setTextColor( "+color+")");
		if(null != textView)
			textView.setTextColor(color);
	}

	public void setTextSize(int unit, float size) {
		DebugLog.logInfo(TAG, "setTextSize( "+unit+","+size+")");
		if(null != textView)
			textView.setTextSize(unit, size);
	}
	
	/**
	 * Skips the super call when the visibility is already the requested one.
	 */
	@Override
	public void setVisibility(int newVisible) {
		if (getVisibility() != newVisible) {
			super.setVisibility(newVisible);
		}
	}
}
