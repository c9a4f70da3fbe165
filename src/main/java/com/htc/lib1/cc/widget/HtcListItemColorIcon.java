/*
 * Wraps one ImageView, centred in a FrameLayout, that scales a drawable, bitmap or resource to fit
 * a square capped at the list_item_color_icon_size dimension while keeping its aspect ratio. All
 * three setters target that single view, so the last one called decides the icon.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The icon of a list row, scaled to fit the row.
 */
public class HtcListItemColorIcon extends FrameLayout {
    private final ImageView mImage;

    public HtcListItemColorIcon(Context context) {
        this(context, null, 0);
    }

    public HtcListItemColorIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemColorIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Max width and height only take effect with adjusted view bounds; without this the image
        // would not shrink to the cap.
        mImage.setAdjustViewBounds(true);
        int size = getResources().getDimensionPixelSize(com.htc.lib1.cc.R.dimen.list_item_color_icon_size);
        mImage.setMaxWidth(size);
        mImage.setMaxHeight(size);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColorIconImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    public void setColorIconImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void setColorIconImageResource(int resId) {
        mImage.setImageResource(resId);
    }
}
