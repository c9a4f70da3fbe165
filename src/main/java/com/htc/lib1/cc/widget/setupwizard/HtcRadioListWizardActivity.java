/*
 * Builds a setup-wizard page like the button page, but below the optional image, description and
 * custom view it shows a list of exactly two radio rows instead of a button. Each row's texts and
 * enabled flag live in activity fields, and the inner ItemAdapter reads them when it binds a row.
 * selectedIndex is shared: a click stores the row through the adapter, the rebind checks that
 * row's radio, and only then is the caller's listener called. applyAttributes inflates the styled
 * layout, finds the views again, replays the recorded image, description, custom view and
 * emphasis, and attaches the list once more. The adapter is created once and reused, so row data
 * and selection survive relayouts.
 */
package com.htc.lib1.cc.widget.setupwizard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.ActivityUtils;
import com.htc.lib1.cc.util.DeviceUtils;
import com.htc.lib1.cc.widget.HtcItemContainerListView;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRadioButton;

import java.util.Locale;

/**
 * A setup wizard page which contains a LinearLayout, an ImageView, 
 * a TextView and a ListView with two radio items. 
 *
 */
public class HtcRadioListWizardActivity extends HtcWizardActivity {

	/**
	 * Filled from the theme in applyAttributes: the row layout that the adapter inflates, the
	 * description styles, and the list background.
	 */
	private int itemLayoutResId;
	private int backgroundResId;
	private int textAppearance;
	private int textViewStyle;

	/**
	 * The layout-direction constant and TextUtils.getLayoutDirectionFromLocale exist from API
	 * level 17, so this flag guards the right-to-left check in getView.
	 */
	private static final boolean rtlSupported = (Build.VERSION.SDK_INT >= 17);	
	
	private int imageResId;
	private Drawable imageDrawable;
	private int descResId;
	private CharSequence descText;
	private boolean emphasized = false;

	private View customView;
	private LinearLayout contentLayout;
	private View imageLayout;
	private ImageView image;
	private View divider;
	private TextView desc;
	private View listDivider;
	private HtcItemContainerListView listView;
	private Configuration lastConfig;
	
	/**
	 * Display width over the drawable's natural width; 720 over 360 gives 2.0, which doubles the
	 * image view's height.
	 */
	private float getWidthRatio(final Drawable img) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		Point outSize = new Point();
		display.getSize(outSize);
		return (float) outSize.x / img.getIntrinsicWidth();
	}

	private float getWidthRatioForResource(int resId) {
		Drawable img = getResources().getDrawable(resId);
		return getWidthRatio(img);
	} 
	
	/**
	 * Row data that ItemAdapter reads on every bind; setItem writes it and asks for a rebind.
	 */
	private boolean firstEnabled = true;
	private CharSequence firstPrimaryText;
	private CharSequence firstSecondaryText;
	private boolean secondEnabled = true;
	private CharSequence secondPrimaryText;
	private CharSequence secondSecondaryText;
	
	/**
	 * Only ItemAdapter.setSelectedIndex changes this, always to 0 or 1, so once a row has been
	 * chosen no row can become unchecked again.
	 */
	private int selectedIndex = -1; /* -1: none is selected; 0: first; 1: second */

	private void applyAttributes() {
		TypedArray typedArray = obtainStyledAttributes(null, R.styleable.HtcSetupWizard, R.attr.htcRadioListWizardActivityStyle, R.style.HtcRadioListWizardActivityStyle);

		int layoutResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_layout, R.layout.wizard_radio_list_activity);
		int dividerResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_listDivider, R.drawable.inset_list_divider);
		// The row layout is read from the listViewStyle attribute slot, falling back to the
		// default radio row layout.
		itemLayoutResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_listViewStyle, R.layout.wizard_radio_listitem);
		textAppearance = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_textAppearance, R.style.list_body_primary_xs);
		textViewStyle = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_textViewStyle, R.style.list_body_primary_m);
		backgroundResId = typedArray.getResourceId(R.styleable.HtcSetupWizard_android_background, R.drawable.common_app_bkg);

		typedArray.recycle();

		setWizardLayout(layoutResId);

		// The custom view leaves the old container before the references are replaced, because it
		// is added again below and can have only one parent.
		if (null != contentLayout && null != customView)
			contentLayout.removeView(customView);

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		imageLayout = findViewById(R.id.image_layout);
		image = (ImageView) findViewById(R.id.image);
		divider = findViewById(R.id.divider);
		desc = (TextView) findViewById(R.id.desc);
		listDivider = findViewById(R.id.list_divider);

		if (imageResId != 0)
			setImageResource(imageResId);
		else if (null != imageDrawable)
			setImageDrawable(imageDrawable);

		if (descResId != 0)
			setDescriptionResource(descResId);
		else if (null != descText)
			setDescription(descText);

		if (customView != null)
			setCustomView(customView);

		// Only true needs replaying, because the description setters already choose the style from
		// emphasized.
		if (emphasized == true)
			setEmphasized(emphasized);

		// listDivider and divider must both exist in the layout, since they are used without a
		// null check.
		listDivider.setBackground(getResources().getDrawable(dividerResId));
		divider.setBackground(getResources().getDrawable(dividerResId));

		// The list is wired last, once the page views have been found.
		setupListView();
	}

	private void setupListView() {
    	// Found again on each relayout; the existing adapter is attached to it, so rows keep their
    	// data and selection.
    	listView = (HtcItemContainerListView) findViewById(android.R.id.list);
    	listView.setItemMode(1, false);
        listView.setFocusable(true);
    	
    	if (adapter == null) 
            adapter = new ItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {           
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            	((ItemAdapter) adapter).setSelectedIndex(position);
            	if(null != itemClickListener)
            		itemClickListener.onItemClick(parent, view, position, id);            	
    		}
        });
        
        listView.setBackground(getResources().getDrawable(backgroundResId));
	}
		
	/**
	 * Package-private so the anonymous click listener and setItem can reach them; adapter is null
	 * until the first setupListView.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	BaseAdapter adapter;
	
    /**
     * There are no item objects: getItem returns null, ids equal positions, and getView binds each
     * row straight from the activity's first and second row fields and selectedIndex.
     */
    class ItemAdapter extends BaseAdapter{
    	private LayoutInflater inflater;
    	
 		private class ViewHolder {
    		public HtcListItem item;
    		public HtcListItem2LineText text;
    		public HtcRadioButton radio;
    		
    		public ViewHolder(HtcListItem item, HtcListItem2LineText text, HtcRadioButton radio) {
    			this.item = item;
    			this.text = text;
    			this.radio = radio;
    		} 
    	}; 
    	
    	ItemAdapter(Context context){
			inflater = LayoutInflater.from(context);
    	}
    	
    	public void setSelectedIndex(int index) {
    		// Any index other than 0 maps to 1, so 3 selects the second row; the rebind then
    		// leaves exactly one radio checked.
    		selectedIndex = (0 == index) ? 0 : 1;
    		this.notifyDataSetChanged();
    	}
    	
		public int getCount() {
			// The list always has two rows, whatever setItem was given.
			return 2; 
		}

		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if(convertView == null){
				// Inflated without a parent; the row's root must be an HtcListItem, because it is
				// cast for the holder.
				view = inflater.inflate(itemLayoutResId, null);
				HtcListItem2LineText text = (HtcListItem2LineText) view.findViewById(R.id.title);
				if(text != null){
					text.setSecondaryTextSingleLine(false);
				}
				HtcRadioButton radio =  (HtcRadioButton) view.findViewById(R.id.radio);
				// The holder is stored in the row's tag, so recycled rows skip the view lookups.
				holder = new ViewHolder( (HtcListItem) view, text, radio);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if (0 == position) {
				// A row that lacks any of the three views is returned unbound.
				if (holder.item != null && holder.text != null && holder.radio != null) {
					holder.item.setEnabled(firstEnabled);
					holder.text.setPrimaryText(firstPrimaryText);
					holder.text.setSecondaryText(firstSecondaryText);
					// Only the selected row is checked; while selectedIndex is -1 neither row is.
					holder.radio.setChecked(selectedIndex == 0);

                    // Only for locales that are not right-to-left
                    if (rtlSupported && (View.LAYOUT_DIRECTION_RTL != TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()))) {
                        holder.item.setLastComponentAlign(true);
                    }
				}
			} else if (1 == position) {
				if (holder.item != null && holder.text != null && holder.radio != null) {
					holder.item.setEnabled(secondEnabled);
					holder.text.setPrimaryText(secondPrimaryText);
					holder.text.setSecondaryText(secondSecondaryText);
					holder.radio.setChecked(selectedIndex == 1);

                    // Only for locales that are not right-to-left
                    if (rtlSupported && (View.LAYOUT_DIRECTION_RTL != TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()))) {
                        holder.item.setLastComponentAlign(true);
                    }
				}
			}
			return view;
		}    
		
		@Override
		public boolean isEnabled(int position) {
			// The list does not dispatch clicks on a row reported as disabled, so such a row
			// changes neither the selection nor the caller's listener.
			if (0 == position)
				return firstEnabled;
			return secondEnabled;
		}
    } // End ItemAdapter Class

	/** Sets the texts and enabled state of row 0 or, for any other index, row 1. */
	protected void setItem(int index, CharSequence primaryText, CharSequence secondaryText, boolean enabled) {
		if (0 == index) {
			firstPrimaryText = primaryText;
			firstSecondaryText = secondaryText;
			firstEnabled = enabled;
		} else {
			secondPrimaryText = primaryText;
			secondSecondaryText = secondaryText;
			secondEnabled = enabled;
		}
		// Before setupListView runs there is no adapter; the values are stored anyway and used at
		// the first bind.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** Told of each click on an enabled row, after the row's radio is checked. */
	protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void initLayout() {
		applyAttributes();
	}

	protected void setImageResource(int resId) {
		imageDrawable = null;
		imageResId = resId;

		// Before the layout exists only the fields change; applyAttributes applies them later.
		if ((imageLayout != null) && (image != null)) {
			boolean hasImage = (resId != 0);
			imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

			if (divider != null) {
				divider.setVisibility(hasImage ? View.VISIBLE : View.GONE);
			}

			// Except on large screens, the height is intrinsic height times width ratio: a 360 by
			// 200 drawable on a 720-pixel display gets 400 pixels.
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
		// the end of contentLayout.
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
		// Recorded so that the description setters and every relayout pick the matching style.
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
			// Zero hides the description and keeps its previous text.
			desc.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
			if (resId != 0)
				desc.setText(resId);
			desc.setTextAppearance(this, emphasized ? textAppearance : textViewStyle);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityUtils.handleConfigurationChange(this);
		boolean isChanged = isConfigurationChanged(newConfig, lastConfig);
		if (isChanged) {
			applyAttributes();
		}

		// lastConfig is refreshed on every call, so each change is compared with the configuration
		// just before it, not with the last rebuild.
		lastConfig = new Configuration(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Baseline for the first comparison in onConfigurationChanged.
		lastConfig = new Configuration(getResources().getConfiguration());
	}
}
