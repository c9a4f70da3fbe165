/*
 * An image button, created either from a layout or centred inside a RelativeLayout by
 * createInGroup. show and hide switch it between VISIBLE and GONE. Its setBackgroundResource
 * override loads the drawable itself through the stored context and sets it directly.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.widget.HtcImageButton;

public class CenterButton extends HtcImageButton {
    private Context context;
    private int backgroundRes;

    public CenterButton(Context context) {
        super(context);

        this.backgroundRes = 0;

        init(context);
    }

    public CenterButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.backgroundRes = 0;

        init(context);
    }

    public CenterButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.backgroundRes = 0;

        init(context);
    }

    public static CenterButton createInGroup(Context context, ViewGroup container) {
        CenterButton button = new CenterButton(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);

        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        button.setLayoutParams(params);
        container.addView(button);
        return button;
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Returns null for resource id 0, or before init has stored the context. Either case clears
     * the background in setBackgroundResource.
     */
    private Drawable loadDrawable(int resId) {
        Drawable drawable = null;

        if ((this.context != null) && (resId != 0)) {
            Drawable curDrawable = this.context.getResources().getDrawable(resId);
            if (curDrawable != null) {
                drawable = curDrawable;
            }
        }

        return drawable;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The id is kept in backgroundRes, and the drawable is loaded from this view's context
        // resources.
        this.backgroundRes = resId;

        Drawable drawable = loadDrawable(this.backgroundRes);
        super.setBackgroundDrawable(drawable);
    }
}
