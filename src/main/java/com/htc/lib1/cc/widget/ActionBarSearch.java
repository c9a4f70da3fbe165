/*
 * Hosts a single-line auto-complete search field with a clear button on its trailing edge and,
 * once requested, a progress spinner beside that button. The constructor applies the theme, then
 * mode, default dimensions and styled attributes, builds the text field, and turns on automatic
 * clear-icon display. That last step registers this view as the field's text watcher and creates
 * the clear button. From then on, typing shows or hides the button, and each change to the button
 * or spinner recomputes the field's trailing padding so text does not run underneath them.
 * setSupportMode reloads attributes and reapplies layout to the existing children.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.debug.LogConfig;
import com.htc.lib1.cc.util.LayoutDirectionUtils;
import com.htc.lib1.cc.util.ThemeInitializer;
import com.htc.lib1.cc.util.res.CapsUtils;

public class ActionBarSearch extends RelativeLayout implements TextWatcher {
	@ViewDebug.ExportedProperty(category = "CommonControl")
	private int defaultPadding;
	private Drawable iconDrawable = null;
	@ViewDebug.ExportedProperty(category = "CommonControl")
	private int defaultHeight;
	HtcAutoCompleteTextView textView = null;
	private int drawablePadding = 0;
	private int insetTop = 0;
	private int insetLeft = 0;
	private boolean autoShowClearIcon;
	private int textAppearanceId;

	/**
	 * Default clear action: empties the search field, which in turn fires onTextChanged and hides
	 * the button while auto-show is on.
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) {
			textView.setText(null);
		}
	};

    private HtcImageButton clearButton = null;
	private ProgressBar progressBar = null;
	@ViewDebug.ExportedProperty(category = "CommonControl", mapping =
	{
		@ViewDebug.IntToString(from = 1, to = "MODE_EXTERNAL"),
		@ViewDebug.IntToString(from = 2, to = "MODE_AUTOMOTIVE"),
		@ViewDebug.IntToString(from = -1, to = "MODE_THEME")
	})
	private int mode = -1;

	public ActionBarSearch(Context context)
	{
		this(context, null);
	}

	public ActionBarSearch(Context context, AttributeSet attrs)
	{
		this(context ,attrs, CommonControlResources.attr.actionBarSearchStyle);
	}

	public ActionBarSearch(Context context , AttributeSet attrs , int defStyle)
	{
		this(context, attrs, defStyle, -1);
	}

	/**
	 * The order matters: dimensions must be loaded before loadAttributes, because defaultPadding
	 * is its fallback, and the text field must exist before setAutoShowClearIcon registers a
	 * watcher on it.
	 */
	public ActionBarSearch(Context context , AttributeSet attrs , int defStyle, int mode)
	{
		super(context , attrs , defStyle);
		ThemeInitializer.initTheme(context);
		ThemeInitializer.initThemeOverlay(context);
		if (isValidMode(mode))
			this.mode = mode ;
		loadDefaultDimens();
		loadAttributes(attrs, defStyle);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initTextView();
		this.setAutoShowClearIcon(true);
		updateTextPadding();
	}

    private int getStyleResId() {
        switch (mode) {
            case 1:
                return CommonControlResources.style.ActionBarSearch;
            default:
                return CommonControlResources.style.ActionBarSearch;
        }
    }

	private void loadAttributes(AttributeSet attrs, int defStyle)
	{
	    // With an explicit mode the theme's style attribute is ignored (defStyleAttr 0), so the
	    // style resource from getStyleResId supplies the defaults instead.
	    defStyle = mode == -1 ? defStyle : 0;
		TypedArray a = getContext().obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcActionBarSearch, defStyle, getStyleResId());
		// Padding and left inset fall back to the platform default padding, top inset to 0, and
		// the text appearance to a library button style.
		drawablePadding = a.getDimensionPixelOffset(CommonControlResources.styleable.HtcActionBarSearch_android_drawablePadding, defaultPadding);
		iconDrawable = a.getDrawable(CommonControlResources.styleable.HtcActionBarSearch_android_src);
		insetTop = a.getDimensionPixelOffset(CommonControlResources.styleable.HtcActionBarSearch_android_insetTop, 0);
		textAppearanceId = a.getResourceId(CommonControlResources.styleable.HtcActionBarSearch_android_textAppearance, CommonControlResources.style.b_button_primary_l);
		insetLeft = a.getDimensionPixelOffset(CommonControlResources.styleable.HtcActionBarSearch_android_insetLeft, defaultPadding);
		a.recycle();

		// Without a src attribute, the clear button falls back to the built-in cancel icon, so
		// getClearIconWidth always has a drawable to measure.
		if (iconDrawable == null) {
			Log.e("ActionBarSearch", "mIconDrawable is null!");
			iconDrawable = getResources().getDrawable(CommonControlResources.drawable.icon_btn_cancel_dark_s);
		}
	}

	/**
	 * Accepts only 1 and -1. Any other value, including 2 from the exported-property mapping,
	 * returns false and leaves mode unchanged.
	 */
	private boolean isValidMode(int mode) {
	    boolean validMode = true;
	    switch (mode) {
            case 1:
            case -1:
                break;
            default:
                if (LogConfig.debugEnabled) Log.d("ActionBarSearch", "Invalid mode :" + mode);
                validMode = false;
                break;
        }
	    return validMode;
	}

	private void loadDefaultDimens()
	{
		defaultPadding = CapsUtils.getDefaultPadding(getContext());
		defaultHeight = CapsUtils.getDefaultHeight(getContext());
	}

	/**
	 * Safe to call repeatedly: the field is created once and re-added only if it has been
	 * detached. Appearance, mode and layout are reapplied on every call so a mode change takes
	 * effect.
	 */
	private void initTextView() {

		if(textView == null) {
			// create
			textView = new HtcAutoCompleteTextView(getContext());
			textView.setSingleLine();
			textView.setHint(android.R.string.search_go);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			textView.setMode(1);

			addView(textView);
		} else {
			// textView already exists, just make sure it appears in current window
			if(textView.getParent() == null) {
				addView(textView);
			}
		}

		// Set some attributes, no matter TextView existed or not
		textView.setTextAppearance(getContext(), textAppearanceId);
		textView.setSupportMode(mode);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// insetTop is used as both top and bottom margin, keeping the vertically centred field
		// symmetric.
		layoutParams.topMargin = layoutParams.bottomMargin = insetTop;
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textView.setLayoutParams(layoutParams);
	}

    @ViewDebug.ExportedProperty(category = "CommonControl")
	private int getClearIconWidth() {
	    if(clearButton == null) return 0;

	    Drawable drawable = clearButton.getDrawable();
	    if(drawable == null) drawable = iconDrawable;
	    return drawable.getIntrinsicWidth();
	}

	@ViewDebug.ExportedProperty(category = "CommonControl")
	private int getDrawablePadding() {
	    return drawablePadding;
	}

	/**
	 * Reserves trailing space for every child that is not GONE. For example, with drawablePadding
	 * 8, a 24px clear icon and a 32px spinner, the right padding is 8+24+8+32 = 72. An INVISIBLE
	 * child still reserves its space.
	 */
	private void updateTextPadding() {

	    int drawablePadding = getDrawablePadding();
	    int rightPadding = 0;

	    // clear
	    if(clearButton != null && clearButton.getVisibility() != View.GONE) {
	        rightPadding += (drawablePadding + getClearIconWidth());
	    }

	    // Progressbar
	    if(progressBar != null && progressBar.getVisibility() != View.GONE) {
	        rightPadding += (drawablePadding + progressBar.getIndeterminateDrawable().getIntrinsicWidth());
	    }

	    if (LayoutDirectionUtils.isRtl) {
	        // Relative padding puts the reserved space at the end edge, which is the left side in
	        // right-to-left layouts.
	        textView.setPaddingRelative(0, 0, rightPadding, 0);
	    } else {
	        textView.setPadding(0, 0, rightPadding, 0);
	    }
	}

	/**
	 * Creates the clear button once and re-adds it if detached, then reapplies padding and layout
	 * on each call.
	 */
	private void initClearIcon() {
		if(clearButton == null) {
			// init ClearButton
			clearButton = new HtcImageButton(getContext());
			// The fixed id lets updateProgressBarLayout anchor the spinner beside this button.
			clearButton.setId(android.R.id.icon);
			clearButton.setImageDrawable(iconDrawable);
			clearButton.setAlpha(0.75f);
			clearButton.setScaleType(ImageView.ScaleType.CENTER);
			clearButton.setOnClickListener(clearClickListener);
			clearButton.setClickable(true);
			clearButton.setContentDescription(getResources().getString(CommonControlResources.string.va_clear));
			addView(clearButton);
		} else if (clearButton.getParent() == null) {
			// clearButton already exists, just make sure it appears in current window
			addView(clearButton);
		}

		// Set some attributes, no matter ClearButton existed or not
		int drawablePadding = getDrawablePadding();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

		if (LayoutDirectionUtils.isRtl) {
	        clearButton.setPaddingRelative(insetLeft, 0, 0, 0);
	        // When insetLeft is 0, drawablePadding becomes the gap outside the button. Otherwise
	        // insetLeft is applied as internal padding and no margin is added.
	        layoutParams.setMarginStart((insetLeft == 0) ? drawablePadding : 0);
		} else {
		    clearButton.setPadding(insetLeft, 0, 0, 0);
		    layoutParams.leftMargin = (insetLeft == 0) ? drawablePadding : 0;
		}

		if (LayoutDirectionUtils.isRtl) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton.setLayoutParams(layoutParams);
	}

	/**
	 * Called only from setProgressVisibility, so the spinner exists only after the first request
	 * to change its visibility.
	 */
	private void initProgressBar() {
		if(progressBar == null) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (LayoutDirectionUtils.isRtl) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

			progressBar = new ProgressBar(getContext() ,null, CommonControlResources.attr.htcActionBarProgressBarStyle);
			progressBar.setLayoutParams(layoutParams);
			addView(progressBar);
		} else {
			// progressBar already exists, just make sure it appears in current window
			if(progressBar.getParent() == null) {
				addView(progressBar);
			}
		}

		updateProgressBarLayout();
	}

	private void updateProgressBarLayout() {
	    if(progressBar == null) return;

	    LayoutParams layoutParams = (LayoutParams)progressBar.getLayoutParams();

	    // If the clear button is GONE, alignWithParent makes RelativeLayout anchor the spinner to
	    // the parent edge instead of the missing button.
	    layoutParams.alignWithParent = true;
	    // Drops the initial parent-edge alignment so the spinner sits just before the clear button
	    // rather than overlapping it.
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    if (LayoutDirectionUtils.isRtl) {
	        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
	        layoutParams.addRule(RelativeLayout.START_OF, clearButton.getId());
	    } else {
	        layoutParams.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
	    }

	    progressBar.setLayoutParams(layoutParams);
	}

	/**
	 * Reapplies text field and clear button settings after a mode change, then padding, which
	 * depends on both.
	 */
	private void refreshViews() {
	    // TextView etc.
	    initTextView();

	    // ClearButton
	    initClearIcon();

	    // update padding after clearButton and progressBar initialized
	    updateTextPadding();
	}

	/* TextWatcher Interface */
    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty or null text hides the button; any character shows it.
        setClearIconVisibility((TextUtils.isEmpty(s)) ? View.GONE : View.VISIBLE);
    }
	/* Public APIs: ------------------------------------------------------------- */
	public void setAutoShowClearIcon(boolean show) {
		// The flag prevents registering the watcher twice. Enabling syncs visibility to the
		// current text immediately. Disabling leaves the button at whatever visibility it had.
		if(show == true && !this.autoShowClearIcon) {
			textView.addTextChangedListener(this);
			this.autoShowClearIcon = true;
			setClearIconVisibility((TextUtils.isEmpty(textView.getText())) ? View.GONE : View.VISIBLE);
		} else if(show == false && this.autoShowClearIcon) {
			textView.removeTextChangedListener(this);
			this.autoShowClearIcon = false;
		}
	}

	public void setClearIconOnClickListener(View.OnClickListener listener) {
        // A null listener restores the default clearing behaviour. The call does nothing while the
        // button has not been created.
        if(clearButton != null) clearButton.setOnClickListener(listener != null ? listener : clearClickListener);
	}

	public void setClearIconVisibility(int visibility) {
		// not exists or needs to update Visibility
		if(clearButton == null || clearButton.getVisibility() != visibility) {
			initClearIcon(); // ensure the clear icon is created
			clearButton.setVisibility(visibility);
			updateTextPadding();
		}
	}

	public void setIcon(int resid) {
		setIcon(getResources().getDrawable(resid));
	}

	public void setIcon(Drawable icon) {
		initClearIcon();
		clearButton.setImageDrawable(icon);
		// A new icon may have a different width, so the reserved padding is recomputed.
		updateTextPadding();
	}

	public void setIconContentDescription(String contentDescription) {
	    if (contentDescription != null && clearButton != null) {
	        clearButton.setContentDescription(contentDescription);
	    }
	}

	public void setProgressVisibility(int visibility) {
		// The first call creates the spinner. Padding is recalculated only when the visibility
		// actually changes.
		if(progressBar == null || progressBar.getVisibility() != visibility) {
			initProgressBar();
			progressBar.setVisibility(visibility);

			// update padding after clearButton and progressBar initialized
			updateTextPadding();
		}
	}
	/* ------------------------------------------------------------- Public APIs */

    public void setSupportMode(int mode) {
        // Ignores repeats and invalid values. The reload passes null attributes, so only theme and
        // style values are reapplied, not XML attributes from inflation.
        if(this.mode != mode && isValidMode(mode)) {
            this.mode = mode;
            loadAttributes(null ,CommonControlResources.attr.actionBarSearchStyle);
            refreshViews();
        }
    }
}
