package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A list row: its components side by side, centred vertically, at least one list item high. A
 * text component takes the width the others leave.
 */
public class HtcListItem extends LinearLayout {

    public HtcListItem(Context context) {
        super(context);
        init(context);
    }

    public HtcListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true)) {
            setMinimumHeight((int) value.getDimension(getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof HtcListItem2LineText) {
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        }
        super.addView(child, index, params);
    }
}
