package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.htc.lib1.cc.R;

/**
 * The custom view of the action bar, laid out from start to end: the back-up arrow (hidden until
 * enabled), the title area, which takes the free width, and the item views in the order they are
 * added.
 */
public class ActionBarContainer extends LinearLayout {
    private final ImageView mBackUp;
    private final FrameLayout mTitleArea;

    public ActionBarContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackUp = new ActionBarItemView(context);
        mBackUp.setImageResource(R.drawable.actionbar_back_up);
        mBackUp.setContentDescription(context.getString(R.string.actionbar_back_up));
        mBackUp.setVisibility(View.GONE);
        addView(mBackUp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitleArea = new FrameLayout(context);
        addView(mTitleArea, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setBackUpEnabled(boolean enabled) {
        mBackUp.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setBackUpOnClickListener(View.OnClickListener listener) {
        mBackUp.setOnClickListener(listener);
    }

    /** Puts the title view (for example an {@link ActionBarText}) into the title area. */
    public void d(View view) {
        mTitleArea.removeAllViews();
        mTitleArea.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    /** The same as {@link #d(View)}, under the editor's name. */
    public void a(View view) {
        d(view);
    }

    /** Adds an item view after the title and the items added before it. */
    public void b(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
