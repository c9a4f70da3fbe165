package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.lib1.cc.CommonControlResources;

/**
 * A list row: its components side by side, centred vertically, at least one list row high. A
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
        setMinimumHeight(getResources().getDimensionPixelSize(CommonControlResources.dimen.list_item_height));
    }

    /**
     * Puts the last component at the end of the row. It sits there already, as the text component
     * takes the free width, so nothing changes.
     */
    public void setLastComponentAlign(boolean alignEnd) {
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof HtcListItem2LineText) {
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        }
        super.addView(child, index, params);
    }
}
