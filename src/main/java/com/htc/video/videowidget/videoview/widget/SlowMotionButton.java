/*
 * Icon button that draws one slow-motion drawable in two tints: white for normal speed and the
 * category color for slow motion. The drawable is looked up by name at construction, and
 * setIconResource takes one of the two state constants rather than a resource ID, setting a
 * matching content description and the tinted icon.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.UIHelper;

public class SlowMotionButton extends HtcIconButton {
	private Context context = null;
	private Drawable icon = null;

	public SlowMotionButton(Context context) {
		super(context);
		this.context = context;
		loadIcon();
	}

	public SlowMotionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadIcon();
	}

	public SlowMotionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadIcon();
	}

	/**
	 * Re-tints and returns the same Drawable instance each time rather than a copy; returns null
	 * when no icon was loaded or the state is neither constant.
	 */
	private Drawable iconForState(int state) {
		Drawable ret = null;
		int colorOfCategory = UIHelper.getCategoryColor(context);
		if (icon == null) {
			return null;
		}
		if (this.icon == null) {
			return null;
		}

		if (state == NORMALSPEED_STATE) {
			this.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
			ret = this.icon;
		} else if (state == SLOWMOTION_STATE) {
			this.icon.setColorFilter(colorOfCategory, PorterDuff.Mode.SRC_IN);
			ret = this.icon;
		}
		return ret;

	}

	private void loadIcon() {
		if (context == null || context.getResources() == null) {
			return;
		}

		// Looked up by resource name within the given package, not by a generated resource ID.
		icon = UIHelper.getResourceDrawable(context, "com.htc.video", "drawable", "icon_btn_slow_motion_dark_l");
	}

	/**
	 * resID is treated as a state constant; any other value leaves the content description
	 * unchanged and sets a null icon, since iconForState returns null for it.
	 */
	@Override
	public void setIconResource(int resID) {

		if(resID == SLOWMOTION_STATE) {
			setContentDescription(context.getString(AppResources.ResourceStrings.slowmotion_button_label));
		} else if(resID == NORMALSPEED_STATE) {
			setContentDescription(context.getString(AppResources.ResourceStrings.normalspeed_button_label));
		}
		setIconDrawable(iconForState(resID));
		invalidate();
	}

	/**
	 * State values for setIconResource, not resource IDs.
	 */
	public static final int SLOWMOTION_STATE = 2;
	public static final int NORMALSPEED_STATE = 1;
}
