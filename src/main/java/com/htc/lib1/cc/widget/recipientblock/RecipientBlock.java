/*
 * A LinearLayout that inflates a themed recipient block layout, made of a label, an input row
 * holding an auto-complete text field and a more button, and a ComposeRecipientArea. The
 * constructors only read the style and inflate. setup must then be called to store the host
 * activity, label and expanded state, build the input row and pass that state on to the recipient
 * area. Expanded blocks show the input row and, for a non-empty label, the label; collapsed blocks
 * hide both and drop the padding.
 */
package com.htc.lib1.cc.widget.recipientblock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.ThemeInitializer;
import com.htc.lib1.cc.util.text.CapsUtils;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcImageButton;

import java.lang.ref.WeakReference;

public class RecipientBlock extends LinearLayout {

    /**
     * setMarginStart and setMarginEnd exist from API level 17, which is the first level this check
     * accepts.
     */
    private static final boolean SUPPORTS_MARGIN_RELATIVE = (Build.VERSION.SDK_INT > 16);

    private ComposeRecipientArea recipientContainer = null;
    private LinearLayout inputField = null;
    private LinearLayout recipientBlockView = null;
    private HtcAutoCompleteTextView inputTextView = null;
    HtcImageButton moreButton = null;
    private TextView labelView = null;
    /**
     * Held weakly so the block does not keep the host activity reachable; the reference is handed
     * to the recipient area on each setup.
     */
    private WeakReference<Activity> activityRef;

    private boolean expanded = false;
    /**
     * TextUtils.isEmpty treats both null and "" as no label, and then the label view is hidden.
     */
    private String label = "";

    private int inputTextStyle;
    private int moreIconRes;

    public RecipientBlock(Context context) {
        super(context);

        ThemeInitializer.initConfiguration(context);
        ThemeInitializer.initTheme(context);

        loadAttributes(context);
    }

    public RecipientBlock(Context context, AttributeSet attrs) {
        super(context, attrs);

        ThemeInitializer.initConfiguration(context);
        ThemeInitializer.initTheme(context);

        loadAttributes(context);
    }

    public RecipientBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ThemeInitializer.initConfiguration(context);
        ThemeInitializer.initTheme(context);

        loadAttributes(context);
    }

    /**
     * Builds the input row from the inflated layout. It must run after loadAttributes, which
     * inflated the views and read inputTextStyle and moreIconRes.
     */
    private void initInputField() {
        inputTextView = (HtcAutoCompleteTextView) findViewById(CommonControlResources.id.receiverList_inputfield_to);

        int padding = RecipientBlockDimens.getPadding(this.getContext());

        // Zero width with weight 1 lets the text field take whatever width the more button leaves
        // in the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(padding, 0, 0, 0);
        // The left margin is set first for every level; on API level 17 and later the start margin
        // also applies, so right-to-left layouts put the gap on the correct side.
        if (SUPPORTS_MARGIN_RELATIVE) {
            lp.setMarginStart(padding);
            lp.setMarginEnd(0);
        }
        inputTextView.setLayoutParams(lp);

        inputTextView.setTextAppearance(this.getContext(), inputTextStyle);

        inputTextView.setId(CommonControlResources.id.receiverList_inputfield_to);
        inputTextView.setGravity(Gravity.CENTER_VERTICAL);
        inputTextView.setSingleLine(true);
        inputTextView.setDropDownEnabled(false);

        LinearLayout.LayoutParams paramForImg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramForImg.gravity = Gravity.CENTER_VERTICAL;
        Drawable moreButtonIcon = getResources().getDrawable(moreIconRes);
        // Each call to setup replaces the previous more button in inputField. The current one is
        // kept in moreButton.
        if (moreButton != null) inputField.removeView(moreButton);
        moreButton = new RecipientMoreButton(this, this.getContext());
        moreButton.setLayoutParams(paramForImg);
        moreButton.setId(CommonControlResources.id.receiverList_img_to);
        moreButton.setPadding(0, 0, 0, 0);
        moreButton.setIconDrawable(moreButtonIcon);
        moreButton.setScaleType(ImageView.ScaleType.CENTER);
        inputField.addView(moreButton, paramForImg);
        // Replaces the WRAP_CONTENT width with a fixed width from RecipientBlockDimens after the
        // button is added.
        moreButton.getLayoutParams().width = RecipientBlockDimens.getMoreButtonWidth(this.getContext());
    }

    /**
     * The AttributeSet passed is null, so only the htcRecipientBlock theme attribute or the
     * HtcRecipientBlockStyle default supply values, not the XML attributes given to the
     * constructor.
     */
    private void loadAttributes(Context context) {
        TypedArray a = context.obtainStyledAttributes(
                null, CommonControlResources.styleable.RecipientBlock,
                CommonControlResources.attr.htcRecipientBlock,
                CommonControlResources.style.HtcRecipientBlockStyle);

        int blockLayout = a.getResourceId(CommonControlResources.styleable.RecipientBlock_android_widgetLayout,
                CommonControlResources.layout.compose_recipient_block);
        int labelStyle = a.getResourceId(CommonControlResources.styleable.RecipientBlock_android_textViewStyle,
                CommonControlResources.style.separator_primary_m);
        Drawable bg = a.getDrawable(CommonControlResources.styleable.RecipientBlock_android_background);
        inputTextStyle = a.getResourceId(CommonControlResources.styleable.RecipientBlock_android_textAppearance,
                CommonControlResources.style.input_default_m);
        moreIconRes = a.getResourceId(CommonControlResources.styleable.RecipientBlock_android_moreIcon,
                CommonControlResources.drawable.icon_btn_people_light);

        a.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this block. It must contain the compose_recipient_block,
        // label and input_field ids used below, or the calls on those views fail.
        layoutInflater.inflate(blockLayout, this, true);

        recipientBlockView = (LinearLayout) findViewById(CommonControlResources.id.compose_recipient_block);
        recipientBlockView.setBackground(bg);

        labelView = (TextView) findViewById(CommonControlResources.id.label);
        labelView.setAllCaps(CapsUtils.isAllCaps(context));
        labelView.setTextAppearance(context, labelStyle);

        inputField = (LinearLayout) findViewById(CommonControlResources.id.input_field);

        inputTextView = (HtcAutoCompleteTextView) findViewById(CommonControlResources.id.receiverList_inputfield_to);
    }

    /**
     * Applies the expanded state and label stored by setup, so it must run after those fields are
     * assigned.
     */
    private void updateViews() {

        if (inputField != null) {
            if (this.expanded) {
                inputField.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(this.label)) {
                    labelView.setText(this.label);
                    labelView.setVisibility(View.VISIBLE);
                    // A visible label gets the separate label top padding above it; without a
                    // label both vertical paddings use the standard padding.
                    recipientBlockView.setPadding(
                            0, RecipientBlockDimens.getLabelTopPadding(this.getContext()),
                            0, RecipientBlockDimens.getPadding(this.getContext()));
                } else {
                    labelView.setVisibility(View.GONE);
                    recipientBlockView.setPadding(
                            0, RecipientBlockDimens.getPadding(this.getContext()),
                            0, RecipientBlockDimens.getPadding(this.getContext()));
                }
            } else {
                inputField.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
                recipientBlockView.setPadding(
                        0, 0, 0, 0);
            }
        }

        // Looked up again on each call, so the layout must contain recipient_container_to; the
        // last argument tells the recipient area whether a label is shown.
        recipientContainer = (ComposeRecipientArea) findViewById(CommonControlResources.id.recipient_container_to);

        recipientContainer.setup(this.activityRef, false, this.expanded, !TextUtils.isEmpty(this.label));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        moreButton.getLayoutParams().width = moreButton.isShown()
                ? RecipientBlockDimens.getMoreButtonWidth(this.getContext())
                : 0;
    }

    /**
     * Sets up the label, the expansion state and the input field of the recipient block.
     */
    public void setup(Activity hostActivity, String labelText, boolean confirm, boolean isExpanded) {

        activityRef = new WeakReference<Activity>(hostActivity);
        this.label = labelText;
        this.expanded = isExpanded;

        // The fields above are assigned first because updateViews reads expanded and label, and
        // the input row is rebuilt before the views are updated.
        initInputField();
        updateViews();
    }

}
