/*
 * Builds a setup-wizard page with an optional image, a divider, a description and an appended
 * custom view, read from the same style attribute, default style and default layout as the button
 * page. Setters record values in fields and update the views when they exist. applyAttributes
 * inflates the layout, finds the views again and replays the recorded values, hiding the
 * description when none was recorded. There is no emphasis here, images keep the layout's height,
 * and the divider shows only on large screens, image or not.
 */
package com.htc.lib1.cc.widget.setupwizard;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.ActivityUtils;
import com.htc.lib1.cc.util.DeviceUtils;

public class HtcSpecialWizardActivity extends HtcWizardActivity {	
	private int imageResId;
	private Drawable imageDrawable;
	private int descResId;
	private CharSequence descText;

	private View customView;
	private LinearLayout contentLayout;
	private View imageLayout;
	private ImageView image;
	private View divider;
	private TextView desc;
	private Configuration lastConfig;
	
	private int textViewStyle;
	
	private void applyAttributes() {
		// The button page's style attribute and default layout are read, so this page is themed
		// along with it.
		TypedArray typedArray = obtainStyledAttributes(null, R.styleable.HtcSetupWizard, R.attr.htcButtonWizardActivityStyle, R.style.HtcButtonWizardActivityStyle);

		int layoutResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_layout, R.layout.wizard_button_activity);
		int dividerResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_listDivider, R.drawable.inset_list_divider);
		textViewStyle = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_textViewStyle, R.style.list_body_primary_m);

		typedArray.recycle();

		setWizardLayout(layoutResId);

		if (null != contentLayout && null != customView)
			contentLayout.removeView(customView);

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		imageLayout = findViewById(R.id.image_layout);
		image = (ImageView) findViewById(R.id.image);
		divider = findViewById(R.id.divider);
		desc = (TextView) findViewById(R.id.desc);
		
		if (imageResId != 0)
			setImageResource(imageResId);
		else if (null != imageDrawable)
			setImageDrawable(imageDrawable);

		if (descResId != 0)
			setDescriptionResource(descResId);
		else if (null != descText)
			setDescription(descText);
		else if (null != desc)
			desc.setVisibility(View.GONE);
		
		if (customView != null)
			setCustomView(customView);
		
		// divider must exist in the layout, since it is used without a null check.
		divider.setBackground(getResources().getDrawable(dividerResId));
	}

	@Override
	public void initLayout() {
		applyAttributes();
	}
	
	protected void setImageResource(int resId) {
		imageDrawable = null;
		imageResId = resId;

		if ((imageLayout != null) && (image != null)) {
			boolean hasImage = (resId != 0);
			imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

			if (divider != null) {
				// Divider visibility depends only on screen size, not on whether an image is set.
				divider.setVisibility(DeviceUtils.isLargeScreen(getResources()) ? View.VISIBLE : View.GONE);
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
				divider.setVisibility(DeviceUtils.isLargeScreen(getResources()) ? View.VISIBLE : View.GONE);
			}

			image.setImageDrawable(drawable);
		}
	}

	protected void setCustomView(View view) {
		// The previous custom view is detached from its parent first, since the new view is
		// appended and a view has only one parent.
		if ((null != customView) && (null != customView.getParent()))
			((ViewGroup) (customView.getParent())).removeView(customView);

		customView = view;

		if (contentLayout != null) {
			contentLayout.addView(view);
		}
	}

	protected void setDescription(CharSequence description) {
		descResId = 0;
		descText = description;

		if (desc != null) {
			desc.setVisibility(description != null ? View.VISIBLE : View.GONE);
			desc.setText(description);
			// Always textViewStyle, since this page has no emphasized style.
			desc.setTextAppearance(this, textViewStyle);
		}
	}

	protected void setDescriptionResource(int resId) {
		descText = null;
		descResId = resId;

		if (desc != null) {
			desc.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
			if (resId != 0)
				desc.setText(resId);
			desc.setTextAppearance(this, textViewStyle);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityUtils.handleConfigurationChange(this);
		// Returning early leaves lastConfig at the configuration of the last rebuild, so later
		// changes are compared with it.
		if (!isConfigurationChanged(newConfig, lastConfig))
			return;
		lastConfig = new Configuration(newConfig);
		applyAttributes();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Baseline for the first comparison in onConfigurationChanged.
		lastConfig = new Configuration(getResources().getConfiguration());
	}
}
