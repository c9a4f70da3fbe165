package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text of a list row: a primary line and a secondary line below it.
 */
public class HtcListItem2LineText extends LinearLayout {
    /** Item mode of a row in a popup menu. */
    private static final int MODE_POPUP_MENU = 4;

    private final TextView mPrimary;
    private final TextView mSecondary;

    public HtcListItem2LineText(Context context) {
        this(context, null, 0);
    }

    /**
     * @param colorMode 0 for a list on a light background, 1 for a dark background (light text).
     */
    public HtcListItem2LineText(Context context, int colorMode) {
        this(context, null, 0);
        if (colorMode == 1) {
            mPrimary.setTextColor(Color.WHITE);
            mSecondary.setTextColor(Color.LTGRAY);
        }
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPrimary = newLine(context, android.R.attr.textAppearanceListItem);
        mSecondary = newLine(context, android.R.attr.textAppearanceListItemSecondary);
    }

    private TextView newLine(Context context, int appearanceAttr) {
        TextView text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(appearanceAttr, value, true) && value.resourceId != 0) {
            text.setTextAppearance(value.resourceId);
        }
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setPrimaryText(CharSequence text) {
        mPrimary.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondary.setText(text);
    }

    public void setSecondaryTextVisibility(int visibility) {
        mSecondary.setVisibility(visibility);
    }

    /** Single line (the default) ends with an ellipsis; otherwise the secondary text wraps. */
    public void setSecondaryTextSingleLine(boolean singleLine) {
        mSecondary.setSingleLine(singleLine);
        mSecondary.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
    }

    public void setPrimaryTextStyle(int styleResId) {
        mPrimary.setTextAppearance(styleResId);
    }

    /** Sets the item mode; in popup-menu mode (4) the primary line takes the popup menu's text. */
    public void a(int itemMode) {
        if (itemMode == MODE_POPUP_MENU) {
            TypedValue value = new TypedValue();
            if (getContext().getTheme().resolveAttribute(android.R.attr.textAppearanceLargePopupMenu, value, true)
                    && value.resourceId != 0) {
                mPrimary.setTextAppearance(value.resourceId);
            }
        }
    }

    /** The primary TextView. */
    public TextView b() {
        return mPrimary;
    }

    /** The secondary TextView. */
    public TextView a() {
        return mSecondary;
    }
}
