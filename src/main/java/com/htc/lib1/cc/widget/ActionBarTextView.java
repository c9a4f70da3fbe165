/*
 * A TextView for action-bar text whose look is chosen by an integer type. setType maps the type to
 * a style resource, resets the line mode, and applies that style's text appearance and line limit.
 * Constructors apply the theme and start in single-line mode. setTextColor reduces any colour
 * state list to its default colour, so the text colour does not follow view states.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.ThemeInitializer;

final class ActionBarTextView extends TextView {
	@ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
	private int textAppearance = 0;
	@ViewDebug.ExportedProperty(category = "CommonControl")
	private int maxLines = 1;

	@ViewDebug.ExportedProperty(category = "CommonControl", mapping =
	{
		@ViewDebug.IntToString(from = -1, to = "UNSPECIFICED"),
		@ViewDebug.IntToString(from = 0x10000000, to = "PRIMARY_DEFAULT_ONLY"),
		@ViewDebug.IntToString(from = 0x10000001, to = "PRIMARY_DEFAULT_TWO_TEXTVIEW"),
		@ViewDebug.IntToString(from = 0x10000002, to = "PRIMARY_UPDATE_ONLY"),
		@ViewDebug.IntToString(from = 0x10000003, to = "PRIMARY_PULLDOWN_TWO_TEXTVIEW"),
		@ViewDebug.IntToString(from = 0x10000006, to = "PRIMARY_MULTILINE_ONLY"),
		@ViewDebug.IntToString(from = 0x10000007, to = "PRIMARY_PULLDOWN"),
		@ViewDebug.IntToString(from = 0x20000000, to = "SECONDARY_DEFAULT"),
		@ViewDebug.IntToString(from = 0x20000001, to = "SECONDARY_UPDATE"),
		@ViewDebug.IntToString(from = 0x20000002, to = "SECONDARY_PULLDOWN")
	})
	private int type = -1;

	public ActionBarTextView(Context context) {
		super(context);
		ThemeInitializer.initTheme(context);
        ThemeInitializer.initThemeOverlay(context);
		resetToSingleLine();
	}

	public ActionBarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ThemeInitializer.initTheme(context);
        ThemeInitializer.initThemeOverlay(context);
		resetToSingleLine();
	}

	public ActionBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ThemeInitializer.initTheme(context);
        ThemeInitializer.initThemeOverlay(context);
		resetToSingleLine();
	}

	/**
	 * Multi-line mode allows wrapping with an end ellipsis. Single-line mode turns off ellipsizing
	 * and uses a horizontal fading edge to show overflow.
	 */
	private void setMultiLine(boolean isMultiLine)
	{
		if(isMultiLine)
		{
			setEllipsize(TextUtils.TruncateAt.END);
			setSingleLine(false);
			setMaxLines(2);
			setHorizontalFadingEdgeEnabled(false);
		}
		else
		{
			setEllipsize(null);
			setSingleLine(true);
			setMaxLines(1);
			setHorizontalFadingEdgeEnabled(true);
		}
	}

	private void resetToSingleLine()
	{
		setMultiLine(false);
	}

	/**
	 * Reads only from the given style resource, since there are no attributes and defStyleAttr is
	 * 0. A negative maxLines becomes 1, and a missing appearance (0) leaves the current appearance
	 * unchanged.
	 */
	private void loadAttributes(int styleResId)
	{
		TypedArray a = getContext().obtainStyledAttributes(null, CommonControlResources.styleable.ActionBarTextView, 0, styleResId);
		textAppearance = a.getResourceId(CommonControlResources.styleable.ActionBarTextView_android_textAppearance, 0);
		maxLines = a.getInt(CommonControlResources.styleable.ActionBarTextView_android_maxLines, 1);
		a.recycle();

		if (maxLines < 0) maxLines = 1;
		// This runs after getStyleResId, so the style's maxLines, or 1 if unset, replaces the
		// limit of 2 set by setMultiLine.
		setMaxLines(maxLines);
		if (textAppearance != 0)
        {
			setTextAppearance(getContext(), textAppearance);
        }
	}

	@ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
	final protected int getStyleResId() {
		int resId = CommonControlResources.style.ActionBarPrimaryTextView;
		resetToSingleLine(); // Reset to default

		switch(type)
		{
			// Counter
			case 0x2000005:
				resId = CommonControlResources.style.ActionBarCounter_FollowPrimary;
				break;
			case 0x2000006:
				resId = CommonControlResources.style.ActionBarCounter_FollowSecondary;
				break;
			case 0x2000007:
				resId = CommonControlResources.style.ActionBarCounter_VerticalCenter;
				break;
			// Primary TextView
			case 0x10000000:
			// Unknown types, including the initial -1, fall back to the primary style.
			default:
				resId = CommonControlResources.style.ActionBarPrimaryTextView;
				break;
			case 0x10000001:
				resId = CommonControlResources.style.ActionBarPrimaryTextView_TwoLine;
				break;
			case 0x10000002:
				resId = CommonControlResources.style.ActionBarPrimaryTextView_Update;
				break;
			case 0x10000003:
				resId = CommonControlResources.style.ActionBarPrimaryTextView_PullDown_TwoLine;
				break;
			case 0x10000006:
				setMultiLine(true);
				resId = CommonControlResources.style.ActionBarPrimaryTextView_Multiline;
				break;
			case 0x10000007:
				resId = CommonControlResources.style.ActionBarPrimaryTextView_PullDown;
				break;
			// Secondary TextView
			case 0x20000000:
				resId = CommonControlResources.style.ActionBarSecondaryTextView;
				break;
			case 0x20000001:
				resId = CommonControlResources.style.ActionBarSecondaryTextView_Update;
				break;
			case 0x20000002:
				resId = CommonControlResources.style.ActionBarSecondaryTextView_PullDown;
				break;


		}
		return resId;
	}

	/**
	 * Sets the type of the TextView and reloads its style when the type changes.
	 *
	 * @param type The type of the TextView.
	 */
	protected void setType(int type) {
		// Setting the same type again does not reload the style.
		if (this.type != type) {
			this.type = type;
			loadAttributes(getStyleResId());
		}
	}

	@Override
	public void setTextColor(ColorStateList cs) {
		if(null != cs)
		{
			// Only the default colour is kept, so pressed or disabled colours from the list are
			// dropped.
			super.setTextColor(cs.getDefaultColor());
		}
		else
		{
			super.setTextColor(cs);
		}
	}
}
