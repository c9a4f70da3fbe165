/*
 * Renders a footer-bar button: a text view with an optional image painted centered above its text,
 * whose text appearance, background and paddings follow a display mode and a background mode read
 * from style attributes. The constructor reads the attributes, sets the background and fallback
 * paddings, then applies the text appearance. Each onMeasure records the offered height, reapplies
 * appearance and colors, and, once a layout exists, sets a top padding so the image and text form
 * one vertically centered block. onDraw translates the canvas to paint the image in the gap above
 * that padding, then draws the text, clipped on the right on API levels above 21.
 */
package com.htc.lib1.cc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.DeviceUtils;
import com.htc.lib1.cc.util.ThemeUtils;
import com.htc.lib1.cc.util.text.CapsUtils;

public class HtcFooterButton extends TextView {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final boolean isLollipopOrLater = android.os.Build.VERSION.SDK_INT > 21;

	// ===========================================================
	// Fields
	// ===========================================================
	@ViewDebug.ExportedProperty
	Drawable imageDrawable = null;
	// for view measurement
	@ViewDebug.ExportedProperty(category = "measurement")
	private int imageWidth, imageHeight;
	/**
	 * viewHeight is the height spec size stored in onMeasure; textHeight is the laid-out text
	 * height, which onDraw sets to 0 when the text is empty.
	 */
	@ViewDebug.ExportedProperty(category = "measurement")
	private int textHeight, viewHeight;
	@ViewDebug.ExportedProperty(category = "layout")
    private boolean textEmpty = false;
	/**
	 * Recomputed after every setText; onDraw reads it to decide whether the text takes up any
	 * height when centering the image.
	 */
	@ViewDebug.ExportedProperty(category = "layout")
	private boolean singleLine = true;
	@ViewDebug.ExportedProperty(category = "layout")
	private int displayMode = 0; // default by tablet or phone
	/**
	 * 0 uses the listSelector background, the attribute-supplied text appearances and a disabled
	 * image alpha of 128; any other value uses the dark selector, fixed appearances and alpha 102.
	 */
	@ViewDebug.ExportedProperty(category = "layout")
	private int backgroundMode = 0;
	/**
	 * Both padding pairs read android:paddingLeft and android:paddingRight and differ only in
	 * their fallback when those are unset: margin_s for this pair, spacing for the other;
	 * updatePadding picks a pair by mode.
	 */
	@ViewDebug.ExportedProperty(category = "layout")
	private int paddingLeftMargin = 0, paddingRightMargin = 0;
	@ViewDebug.ExportedProperty(category = "layout")
	private int paddingLeftSpacing = 0, paddingRightSpacing = 0;
    
	/**
	 * Small ids feed the normal appearance and large ids the large one, with the inverse variant
	 * used when no image is set; a value of 0 falls back to a fixed style.
	 */
	@ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
	private int smallTextAppearance = 0;
	@ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
	private int smallInverseTextAppearance = 0;
	@ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
	private int largeTextAppearance = 0;
	@ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
	private int largeInverseTextAppearance = 0;
	/**
	 * Reused by every onDraw to receive the canvas clip bounds.
	 */
	private Rect clipBounds = new Rect();
	
	
	@ViewDebug.ExportedProperty(category = "layout")
    private int categoryColor;

	// ===========================================================
	// Constructors
	// ===========================================================

	public HtcFooterButton(Context context) {
		this(context, null);
	}

	public HtcFooterButton(Context context, AttributeSet attrs) {
		this(context, attrs, CommonControlResources.attr.footerButtonStyle);
	}

	public HtcFooterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// FooterBarButtonStyle supplies any value that neither attrs nor defStyle sets.
		TypedArray a = context.obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcFooterButton
				, defStyle, CommonControlResources.style.FooterBarButtonStyle);
		int padding = 0;

		// xml attributes
		Drawable imageDrawable = a.getDrawable(CommonControlResources.styleable.HtcFooterButton_android_src);
		singleLine = a.getBoolean(CommonControlResources.styleable.HtcFooterButton_android_singleLine, true);

		// set xml attributes
		setImageDrawable(imageDrawable);
        // setImageDrawable above has already run updateAppearance while these ids were still 0, so
        // the fixed fallbacks applied; the updateAppearance at the end of the constructor applies
        // the ids read here.
        smallTextAppearance = a.getResourceId(CommonControlResources.styleable.HtcFooterButton_android_textAppearanceSmall,
        		CommonControlResources.style.fixed_label_off_m);
        smallInverseTextAppearance = a.getResourceId(CommonControlResources.styleable.HtcFooterButton_android_textAppearanceSmallInverse,
        		CommonControlResources.style.fixed_separator_secondary_xs);
        largeTextAppearance = a.getResourceId(CommonControlResources.styleable.HtcFooterButton_android_textAppearanceLarge,
        		CommonControlResources.style.fixed_label_off_m);
        largeInverseTextAppearance = a.getResourceId(CommonControlResources.styleable.HtcFooterButton_android_textAppearanceLargeInverse,
        		CommonControlResources.style.fixed_separator_secondary_m);

		displayMode = a.getInt(CommonControlResources.styleable.HtcFooterButton_footer_display_mode, 0);
		backgroundMode = a.getInt(CommonControlResources.styleable.HtcFooterButton_backgroundMode, 0);
		// Field initializers run after the superclass constructor, resetting textEmpty to false
		// even if text from attrs was empty, so it is recomputed here.
		textEmpty = isTextEmpty();

		// Mode 0 takes its selector from android:listSelector, defaulting to the light one; every
		// other mode uses the dark selector.
		if ( 0 == backgroundMode ) {
			// dark or light
			setBackgroundResource(a.getResourceId(CommonControlResources.styleable.HtcFooterButton_android_listSelector
			        , CommonControlResources.drawable.list_selector_light));
        } else {
			setBackgroundResource(CommonControlResources.drawable.list_selector_dark);
		}

		a.recycle();

		// Fallback horizontal paddings, used when attrs give none.
		padding = context.getResources().getDimensionPixelOffset(CommonControlResources.dimen.margin_s);
		int spacing = context.getResources().getDimensionPixelOffset(CommonControlResources.dimen.spacing);
		categoryColor = ThemeUtils.getThemeColor(context, CommonControlResources.styleable.ThemeColor_category_color);

		// Read with no default style, so the paddings set in attrs override the fallbacks.
		TypedArray b = context.obtainStyledAttributes(attrs, CommonControlResources.styleable.View);

		paddingLeftSpacing = b.getDimensionPixelOffset(CommonControlResources.styleable.View_android_paddingLeft, spacing);
		paddingRightSpacing = b.getDimensionPixelOffset(CommonControlResources.styleable.View_android_paddingRight, spacing);
		paddingLeftMargin = b.getDimensionPixelOffset(CommonControlResources.styleable.View_android_paddingLeft, padding);
		paddingRightMargin = b.getDimensionPixelOffset(CommonControlResources.styleable.View_android_paddingRight, padding);

		b.recycle();
		setClickable(true);

		setSingleLine(singleLine);
		if (singleLine) {
			setMaxLines(1);
		}
		// Overlong text marquees instead of being cut, with the horizontal edges faded.
		setEllipsize(TextUtils.TruncateAt.MARQUEE);

		setHorizontalFadingEdgeEnabled(true);
		updateAppearance();
	}

	// mode 1 uses the spacing paddings, any other mode the margin paddings
	private void updatePadding(int mode) {
        // Align center
	    final int topOffset;
        // Top padding puts the text just below the image and splits the leftover height evenly:
        // viewHeight 100, imageHeight 40 and text 20 give topOffset 40 and top 40 + 20 = 60,
        // leaving 20 above the image and 20 below the text. With no layout yet, top stays 0.
        int top = 0;
        Layout layout = getLayout();
        if (layout != null) {
            textHeight = layout.getHeight();
            topOffset = viewHeight - imageHeight - textHeight;
            top = imageHeight + topOffset / 2;
	    }

        // Mode 1 uses the spacing pair; 2 and any other value use the margin pair; the bottom
        // padding is always 0.
        switch(mode) {
            case 1:
            setPadding(paddingLeftSpacing, top, paddingRightSpacing, 0);
            break;
            case 2:
            default:
            setPadding(paddingLeftMargin, top, paddingRightMargin, 0);
        }
	}

    /**
     * Above API 21 the text draw is clipped on the right at the compound padding edge, offset by
     * the horizontal scroll, and save/restore removes the clip afterwards; earlier levels draw
     * without the clip. It calls TextView's onDraw directly, hence the WrongCall suppression.
     */
    @SuppressLint("WrongCall")
    private void drawWithClip(Canvas canvas, Rect clip) {
        if (isLollipopOrLater) {
            canvas.save();
            int right = getWidth() - this.getCompoundPaddingRight() + this.getScrollX();
            canvas.clipRect(clip.left, clip.top, right, clip.bottom);
            super.onDraw(canvas);
            canvas.restore();
        } else
            super.onDraw(canvas);
    }

	/**
	 * True for null or zero-length text.
	 */
	private boolean isTextEmpty() {
		return TextUtils.isEmpty(getText()) || getText().equals("");
	}
	
	/**
	 * Modes 1 and 2 are fixed; 0 and any other value pick spacing paddings on tablets and margin
	 * paddings elsewhere.
	 */
	private void updatePaddingByMode() {

		switch (displayMode) {
		case 1:
			updatePadding(1);
			break;
		case 2:
            updatePadding(2);
            break;
		default:
			if ( isTablet() )
				updatePadding(1);
			else
				updatePadding(2);
		}
		
	}


	/**
	 * Chooses a mode the same way as updatePaddingByMode: normal appearance for mode 1 or on
	 * tablets, large for mode 2 or on other devices. The image bounds are then reset to its
	 * intrinsic size so onDraw paints it at that size.
	 */
	private void updateAppearance() {
		switch (displayMode) {
		case 1:
			applyNormalAppearance();
			break;
		case 2:
			applyLargeAppearance();
			break;
		default:
			if ( isTablet() )
				applyNormalAppearance();
			else
				applyLargeAppearance();
		}

		if (imageDrawable != null)
			imageDrawable.setBounds(0, 0, imageWidth, imageHeight);
	}

	private boolean isTablet() {
		return DeviceUtils.isTablet(getResources());
	}
	
	/**
	 * With backgroundMode 0 the style-supplied ids are used, falling back to fixed styles when 0;
	 * other modes always use fixed styles. Whether an image is set decides between the paired ids.
	 */
	private void applyNormalAppearance(){
		if (backgroundMode == 0){
			if (imageDrawable != null) {
	            setTextAppearance(getContext()
	            		, (smallTextAppearance == 0) ? CommonControlResources.style.fixed_label_off_m : smallTextAppearance);
			} else {
	            setTextAppearance(getContext()
	            		, (smallInverseTextAppearance == 0) ? CommonControlResources.style.fixed_separator_secondary_xs : smallInverseTextAppearance);
			}
    	} else {
			if (imageDrawable != null) {
	            setTextAppearance(getContext(), CommonControlResources.style.fixed_label_on_m);
			} else {
	            setTextAppearance(getContext(), CommonControlResources.style.fixed_list_body_xs);
			}
    	}
	}
	
	/**
	 * Large counterpart of applyNormalAppearance; only the styles used for a button without an
	 * image differ.
	 */
	private void applyLargeAppearance(){
		if (backgroundMode == 0){
			if (imageDrawable != null) {
	            setTextAppearance(getContext()
	            		, (largeTextAppearance == 0) ? CommonControlResources.style.fixed_label_off_m : largeTextAppearance);
			} else {
	            setTextAppearance(getContext()
	            		, (largeInverseTextAppearance == 0) ? CommonControlResources.style.fixed_separator_secondary_m : largeInverseTextAppearance);
			}
    	} else {
			if (imageDrawable != null) {
	            setTextAppearance(getContext(), CommonControlResources.style.fixed_label_on_m);
			} else {
	            setTextAppearance(getContext(), CommonControlResources.style.fixed_b_button_primary_m);
			}
    	}
	}
	
	/**
	 * setEnabled reapplies the image alpha for the current state. The current ColorStateList is
	 * saved before updateAppearance and restored after, so the appearance is reapplied without
	 * losing the colors in place before the call.
	 */
	private void refreshTextColor() {	
        if (getContext() != null) {
            // set text color and shadow color
            setEnabled(isEnabled());  // refresh state
            ColorStateList stateList = this.getTextColors();
            updateAppearance();       // refresh ColorStateList
    		this.setTextColor(stateList); // refresh ColorStateList
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.getClipBounds(clipBounds);
		Layout layout = getLayout();
		if (imageDrawable != null && layout != null) {
			textHeight = layout.getHeight();
			if (textEmpty)
				textHeight = 0;
			// The image sits half the leftover height from the top, matching updatePadding, and is
			// centered horizontally in the clip: clip 0..200 with a 40-wide image gives left 80.
			final int topOffset = viewHeight - imageHeight - textHeight;
			final float top = 0.5f * topOffset;
			final float left = 0.5f * (clipBounds.left + clipBounds.right - imageWidth);

			// save/restore limits the translate to the image; the text is then drawn in the
			// original coordinates.
			canvas.save();
			canvas.translate(left, top);
			imageDrawable.draw(canvas);
			canvas.restore();
			drawWithClip(canvas, clipBounds);
		} else {
		    drawWithClip(canvas, clipBounds);
		}
	}

	@Override   
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is stored before measuring so refreshTextColor and updatePaddingByMode see
		// the current size.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		refreshTextColor();	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
	
		// Padding depends on the layout's text height, so it is updated only after super.onMeasure
		// has produced a layout.
		if (layout != null)
			updatePaddingByMode();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabled images fade to alpha 128 on backgroundMode 0 and 102 otherwise; mutate stops
		// the alpha from reaching other drawables that share the same state.
		if (imageDrawable != null) {
		    int alpha = 255;
			if (!enabled) {
				if (backgroundMode == 0)
				    alpha = 128;
				else
				    alpha = 102;
			}
				
			imageDrawable.mutate().setAlpha(alpha);
		}

		super.setEnabled(enabled);
	}
	


	public void setImageBitmap(Bitmap bm) {
		// Uses the context's resources so the bitmap is scaled for the display density.
		setImageDrawable(new BitmapDrawable(getContext().getResources(), bm));
	}

	public void setImageDrawable(Drawable drawable) {
		imageDrawable = drawable;

		// A null drawable zeroes the size, so padding and centering leave no room for an image.
		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
		}
		else{
			imageWidth = 0;
			imageHeight = 0;
		}

		updateAppearance();
		// The padding (onMeasure) and the drawn image follow the new image.
		requestLayout();
		invalidate();
	}

	public void setImageResource(int resId) {
		Resources resources = getResources();
		// A resId of 0 clears the image instead of loading one.
		if (resId != 0) {
			setImageDrawable(resources.getDrawable(resId));
		}
		else{
			setImageDrawable(null);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// In all-caps mode the text is upper-cased through toString, which drops any spans, and
		// null becomes an empty string; otherwise the text passes through unchanged.
		if ( !CapsUtils.isAllCaps(getContext()) ) {
			super.setText(text, type);
		} else {
			if (text == null) {
				text = "";
			}
			super.setText(text.toString().toUpperCase(), type);
		}
	    textEmpty = isTextEmpty();
	}	

}
