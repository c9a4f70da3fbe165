/*
 * A horizontal LinearLayout that wraps one HtcRimButton and drives it for the recipient block. It
 * sets the button's text, style, expand or collapse icon and fixed width, and it measures the
 * width and height that content needs. The container intercepts every touch and replays it on the
 * inner button, so the button shows feedback and fires its listeners. Click listeners are split:
 * the container keeps the caller's listener, and the button gets a wrapper built around this
 * container.
 */
package com.htc.lib1.cc.widget.recipientblock;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.ThemeInitializer;
import com.htc.lib1.cc.widget.HtcRimButton;

public class HtcRecipientButton extends LinearLayout {

    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int maxWidth = -2;

    /**
     * The last width given to setButtonWidth, returned by getButtonWidth; it stays 0 until that is
     * called.
     */
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int width = 0;

    /**
     * Stays 0 until setButtonStyle gets 1 or 2; any other value leaves it unchanged.
     */
    @ViewDebug.ExportedProperty(category = "CommonControl", mapping = {
            @ViewDebug.IntToString(from = 1, to = "DEFAULT_RECIPIENT_BUTTON_STYLE"),
            @ViewDebug.IntToString(from = 2, to = "ACTION_BAR_BUTTON_STYLE")})
    private int style = 0;
    /**
     * Null until setIconVisible loads it. setButtonStyle clears it, so the next setIconVisible
     * call picks the glyph again.
     */
    private Drawable icon = null;
    private HtcRimButton button = null;
    private Resources resources;

    View.OnClickListener clickListener = null;
    View.OnLongClickListener longClickListener = null;

    public HtcRecipientButton(Context context) {
        super(context);
        ThemeInitializer.initConfiguration(context);
        ThemeInitializer.initTheme(context);
        resources = context.getResources();
        initButton();
    }

    public HtcRecipientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeInitializer.initConfiguration(context);
        ThemeInitializer.initTheme(context);
        resources = context.getResources();
        initButton();
    }

    /**
     * Expanded selects the collapse glyph and collapsed selects the expand glyph.
     */
    private void loadIcon(boolean isExpanded) {

        if (isExpanded) {
            this.icon = getContext().getResources().getDrawable(CommonControlResources.drawable.common_collapse_small);
        } else {
            this.icon = getContext().getResources().getDrawable(CommonControlResources.drawable.common_expand_small);
        }
    }

    /**
     * Appends a new button without removing the old one, so callers that replace the button must
     * remove it first, as style 1 does.
     */
    private void initButton() {
        setOrientation(HORIZONTAL);
        button = new HtcRimButton(getContext());
        addView(button);
    }

    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int getIconWidth() {
        if (icon == null) {
            return 0;
        } else {
            return icon.getIntrinsicWidth() + RecipientBlockDimens.getIconSpacing(getContext());
        }
    }

    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int getTextWidth() {
        return (int) button.getPaint().measureText(button.getText().toString()) +
                button.getPaddingLeft() + button.getPaddingRight();
    }

    ////////////////////////////////////////////////////
    // package-private
    ////////////////////////////////////////////////////
    final void performClick2() {
        performClick();
    }

    @ViewDebug.ExportedProperty(category = "CommonControl")
    protected int getButtonWidth() {
        return width;
    }

    /**
     * The icon is cleared first in every case, including unknown styles, so the next
     * setIconVisible call reloads it.
     */
    protected void setButtonStyle(int newStyle) {
        this.icon = null;
        switch (newStyle) {
            case 1: {
                // default recipient button style
                style = 1;
                // Style 1 always replaces the button with a fresh one, which drops the text,
                // padding, icon and listeners set on the old button.
                if (button != null) {
                    removeView(button);
                }
                initButton();
                break;
            }
            case 2: {
                // action bar button style
                style = 2;
                // Style 2 keeps an existing button and restyles it in place, reading the text
                // appearance from the RecipientBlock theme style and falling back to
                // list_secondary_m.
                if (button == null) {
                    initButton();
                }

                TypedArray a = this.getContext().obtainStyledAttributes(
                        null, CommonControlResources.styleable.RecipientBlock,
                        CommonControlResources.attr.htcRecipientBlock,
                        CommonControlResources.style.HtcRecipientBlockStyle);
                int mButtonTextAppearance = a.getResourceId(
                        CommonControlResources.styleable.RecipientBlock_android_buttonStyle,
                        CommonControlResources.style.list_secondary_m);
                a.recycle();

                button.setPadding(
                        RecipientBlockDimens.getPadding(this.getContext()),
                        RecipientBlockDimens.getPadding(this.getContext()),
                        RecipientBlockDimens.getPadding(this.getContext()),
                        RecipientBlockDimens.getPadding(this.getContext()));
                button.setBackgroundDrawable(null);
                button.setClickable(true);
                button.setTextAppearance(getContext(), mButtonTextAppearance);
                break;
            }
            default:
                break;
        }
    }

    protected void setButtonText(CharSequence text) {
        if (button != null) {
            button.setText(text);
        }
    }

    /**
     * The glyph is chosen only when no icon is held, so the argument matters just on the first
     * call after construction or setButtonStyle. For example, setIconVisible(true) loads the
     * collapse glyph, and a later setIconVisible(false) keeps showing it.
     */
    protected void setIconVisible(boolean visible) {
        if (icon == null) {
            loadIcon(visible);
        }
        if (icon != null) {

            // A drawable without bounds draws nothing, so the bounds are set to its intrinsic size
            // before it is attached.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

            button.setCompoundDrawablePadding(RecipientBlockDimens.getIconSpacing(getContext()));
            button.setIconDrawable(null, null, icon, null);
        }
    }

    @ViewDebug.ExportedProperty(category = "CommonControl")
    protected int getContentWidth() {

        // For example, a text width of 77, an icon width of 24 + 8 = 32 and container padding of 4
        // on each side give 77 + 32 + 8 = 117.
        return getTextWidth() + getIconWidth() + this.getPaddingLeft() + this.getPaddingRight();
    }

    protected void setButtonWidth(int w) {

        // Layout params are created when the view has none yet, so the width can be set before the
        // view is added to a parent.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.width = w;
        this.setLayoutParams(params);
        // The inner button gets the same fixed width as the container, and the width is cached for
        // getButtonWidth.
        button.setWidth(w);
        width = w;
    }

    @ViewDebug.ExportedProperty(category = "CommonControl")
    protected int measureHeight(int width) {

        int width2 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        button.measure(width2, height);

        return button.getMeasuredHeight() + this.getPaddingTop() + this.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (button != null) {
            button.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {

        if (button != null) {
            button.setOnClickListener(new RecipientButtonClickListener(this));
        }
        super.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {

        if (button != null) {
            button.setOnLongClickListener(l);
        }
    }
}
