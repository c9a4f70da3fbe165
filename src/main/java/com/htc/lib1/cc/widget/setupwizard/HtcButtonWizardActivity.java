/*
 * Builds a setup-wizard page with an optional image, a divider, a description, a rim button and an
 * appended custom view. The protected setters record each value in fields and push it onto the
 * views at once if they exist. applyAttributes inflates the styled layout, finds the views again
 * and replays the recorded values, so setters called before the layout exists still take effect.
 * initLayout runs applyAttributes, and so does a configuration change that isConfigurationChanged
 * reports. For the image, the description and the button text, a resource id and a direct value
 * exclude each other: setting one clears the other.
 */
package com.htc.lib1.cc.widget.setupwizard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.ActivityUtils;
import com.htc.lib1.cc.util.DeviceUtils;
import com.htc.lib1.cc.widget.HtcRimButton;

public class HtcButtonWizardActivity extends HtcWizardActivity {
	/**
	 * Zero means no resource; when replayed, a nonzero id takes precedence over the matching
	 * direct value.
	 */
	private int imageResId;
	private Drawable imageDrawable;
	private int descResId;
	private CharSequence descText;
	private int buttonResId;
	private CharSequence buttonText;
	private View.OnClickListener buttonClickListener;
	/**
	 * Kept so the description style survives a relayout; both description setters read it.
	 */
	private boolean emphasized = false;

	private View customView;
	private LinearLayout contentLayout;
	private View imageLayout;
	private ImageView image;
	private View divider;
	private TextView desc;
	private HtcRimButton button;
	/**
	 * Configuration of the last rebuild; onConfigurationChanged compares the new configuration
	 * against it.
	 */
	private Configuration lastConfig;

	private int textViewStyle;
	private int textAppearance;

	/**
	 * Display width divided by the drawable's natural width; a 1080-pixel display and a 540-wide
	 * drawable give 2.0.
	 */
	private float getWidthRatio(final Drawable img) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		Point outSize = new Point();
		display.getSize(outSize);
		return (float) outSize.x / img.getIntrinsicWidth();
	}

	private void applyAttributes() {
		TypedArray typedArray = obtainStyledAttributes(null, R.styleable.HtcSetupWizard, R.attr.htcButtonWizardActivityStyle, R.style.HtcButtonWizardActivityStyle);

		int layoutResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_layout, R.layout.wizard_button_activity);
		int dividerResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_listDivider, R.drawable.inset_list_divider);
		textViewStyle = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_textViewStyle, R.style.list_body_primary_m);
		textAppearance = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_textAppearance, R.style.list_body_primary_xs);

		// The ids are copied out before recycling because the array may not be read afterwards.
		typedArray.recycle();

		setWizardLayout(layoutResId);

		// The custom view leaves the old container before the references are replaced, because a
		// view can have only one parent and it is added again below.
		if (null != contentLayout && null != customView)
			contentLayout.removeView(customView);

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		imageLayout = findViewById(R.id.image_layout);
		image = (ImageView) findViewById(R.id.image);
		divider = findViewById(R.id.divider);
		desc = (TextView) findViewById(R.id.desc);
		button = (HtcRimButton) findViewById(R.id.button);

		if (imageResId != 0)
			setImageResource(imageResId);
		else if (null != imageDrawable)
			setImageDrawable(imageDrawable);

		if (descResId != 0)
			setDescriptionResource(descResId);
		else if (null != descText)
			setDescription(descText);

		if (buttonResId != 0)
			setButtonTextResource(buttonResId);
		else if (buttonText != null)
			setButtonText(buttonText);

		if (buttonClickListener != null)
			button.setOnClickListener(buttonClickListener);

		if (customView != null)
			setCustomView(customView);

		// Only true needs replaying: the description setters above already choose the style from
		// emphasized, and setEmphasized also shows a description that has no text.
		if (emphasized == true)
			setEmphasized(emphasized);

		// divider must exist in the layout, since it is used without the null checks the setters
		// make.
		divider.setBackground(getResources().getDrawable(dividerResId));
	}

	private float getWidthRatioForResource(int resId) {
		Drawable img = getResources().getDrawable(resId);
		return getWidthRatio(img);
	}

	@Override
	public void initLayout() {
		applyAttributes();
	}

	protected void setImageResource(int resId) {
		imageDrawable = null;
		imageResId = resId;

		// Before the layout exists only the fields change; applyAttributes calls this again later.
		if ((imageLayout != null) && (image != null)) {
			boolean hasImage = (resId != 0);
			imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

			if (divider != null) {
				divider.setVisibility(hasImage ? View.VISIBLE : View.GONE);
			}

			// Except on large screens, the height becomes intrinsic height times width ratio: a
			// 540 by 300 drawable on a 1080-pixel display gets 600 pixels, filling the width at
			// its own aspect ratio.
			if (hasImage && !DeviceUtils.isLargeScreen(getResources())) {
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) image.getLayoutParams();
				layoutParams.height = (int) (getResources().getDrawable(resId).getIntrinsicHeight() * getWidthRatioForResource(resId));
				image.setLayoutParams(layoutParams);
			}

			image.setImageResource(resId);
		}
	}

	protected void setImageDrawable(Drawable drawable) {
		imageResId = 0;
		imageDrawable = drawable;

		if ((imageLayout != null) && (image != null)) {
			boolean hasImage = (drawable != null);
			imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

			if (divider != null) {
				divider.setVisibility(hasImage ? View.VISIBLE : View.GONE);
			}

			if (hasImage && !DeviceUtils.isLargeScreen(getResources())) {
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) image.getLayoutParams();
				layoutParams.height = (int) (drawable.getIntrinsicHeight() * getWidthRatio(drawable));
				image.setLayoutParams(layoutParams);
			}

			image.setImageDrawable(drawable);
		}
	}

	protected void setCustomView(View view) {
		// The previous custom view is detached from any parent before the new one is appended at
		// the end; passing the current view again moves it to the end.
		if ((null != customView) && (null != customView.getParent()))
			((ViewGroup) (customView.getParent())).removeView(customView);

		customView = view;

		if (contentLayout != null) {
			// ViewGroup.addView rejects a null child, so null is only accepted here while no
			// layout exists.
			contentLayout.addView(view);
		}
	}

	protected void setDescription(CharSequence description) {
		descResId = 0;
		descText = description;

		if (desc != null) {
			desc.setVisibility(description != null ? View.VISIBLE : View.GONE);
			desc.setText(description);
			desc.setTextAppearance(this, emphasized ? textAppearance : textViewStyle);
		}
	}

	/**
	 * When enabled, makes the description visible and switches it to the textAppearance style,
	 * whatever text it holds; when disabled, restores the normal style and visibility.
	 */
	public void setEmphasized(boolean enable) {
		// Recorded so that later description setters and every relayout use the matching style.
		emphasized = enable;

		if (desc != null) {
			desc.setVisibility((enable || descResId != 0 || descText != null) ? View.VISIBLE : View.GONE);
			desc.setTextAppearance(this, enable ? textAppearance : textViewStyle);
		}
	}

	protected void setDescriptionResource(int resId) {
		descText = null;
		descResId = resId;

		if (desc != null) {
			desc.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
			if (resId != 0)
				desc.setText(resId);
			desc.setTextAppearance(this, emphasized ? textAppearance : textViewStyle);
		}
	}

	protected void setButtonText(CharSequence text) {
		buttonResId = 0;
		buttonText = text;

		if (button != null) {
			button.setVisibility(text != null ? View.VISIBLE : View.GONE);
			button.setText(text);
		}
	}

	protected void setButtonTextResource(int resId) {
		buttonText = null;
		buttonResId = resId;

		if (button != null) {
			// Zero hides the button and leaves its previous text in place.
			button.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
			if (resId != 0)
				button.setText(resId);
		}
	}

	protected void setButtonOnClickListener(View.OnClickListener listener) {
		buttonClickListener = listener;

		if (button != null)
			button.setOnClickListener(listener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityUtils.handleConfigurationChange(this);
		// Returning early leaves lastConfig alone, so later changes are compared with the
		// configuration of the last rebuild.
		if (!isConfigurationChanged(newConfig, lastConfig))
			return;
		lastConfig = new Configuration(newConfig);
		applyAttributes();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastConfig = new Configuration(getResources().getConfiguration());
	}
}
