package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.htc.lib1.cc.CommonControlResources;

/**
 * A compound button that draws a checked icon and a delete icon. While the
 * <code>HtcDeleteButton</code> is pressed, the delete icon is drawn with a
 * color filter.
 *
 * @see HtcCompoundButton
 */
public class HtcDeleteButton extends HtcCompoundButton {

    //
    // Constructors
    //

    /**
     * Instantiates a new HtcDeleteButton.
     *
     * @param context
     *            The context this view is associated with.
     */
    public HtcDeleteButton(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new HtcDeleteButton.
     *
     * @param context
     *            The context this view is associated with.
     * @param attrs
     *            see {@link HtcCompoundButton#HtcCompoundButton(Context, AttributeSet)}
     */
    public HtcDeleteButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, CommonControlResources.attr.htcDeleteButtonStyle);
    }

    /**
     * Instantiates a new HtcDeleteButton.
     *
     * @param context
     *            The context this view is associated with.
     * @param attrs
     *            see {@link HtcCompoundButton#HtcCompoundButton(Context, AttributeSet)}
     * @param defStyle
     *            see {@link HtcCompoundButton#HtcCompoundButton(Context, AttributeSet, int)}
     */
    public HtcDeleteButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // init runs after super so it can set the icon flags and load the drawables once the base
        // class is fully constructed.
        init(context, attrs, defStyle);
    }

    //
    // Initialization methods
    //

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        mApplyResForCheckedIcon = true;
        mApplyResForUnCheckIcon = true;
        mApplyResForFinishIcon = true;
        mApplyResForThemeIcons = true;

        setButtonDrawables(context, attrs, defStyle);
    }

    /**
     * Draws the checked icon (if <code>mCheckedDrawable</code> is not null)
     * and then the delete icon (if <code>mDeleteDrawable</code> is not null).
     */
    @Override
    protected void drawOverlays(final Canvas canvas) {
        // Order matters. drawCheckedIcon only reads mSkipDraw, and drawDeleteIcon clears it.
        // Drawing the delete icon first would clear the flag before the checked icon checks it, so
        // the checked icon would not be skipped.
        drawCheckedIcon(canvas);
        drawDeleteIcon(canvas);
    }

    /** {@inheritDoc} */
    @Override
    protected void drawCheckedIcon(final Canvas canvas) {
        if (null != mCheckedDrawable && isChecked() && !mIsPressed && !mSkipDraw) {
            // Alpha is reset to fully opaque on every draw, so an alpha set on the drawable
            // elsewhere does not carry over.
            mCheckedDrawable.setAlpha(255);
            mCheckedDrawable.draw(canvas);
        }
    }

    /**
     * Determines if the icon is in pressed state and called the appropriate
     * drawable to draw it finally on the canvas.
     *
     * @param canvas
     */
    @Override
    protected void drawDeleteIcon(final Canvas canvas) {
        // The else branch also runs when there is no delete drawable. A set mSkipDraw therefore
        // suppresses exactly one overlay pass and is then cleared.
        if (null != mDeleteDrawable && !mSkipDraw) {
            if (isChecked() && !mIsPressed) {
                // Draws the non-pressed state of the delete icon by
                // removing the color filter.
                mDeleteDrawable.clearColorFilter();
            } else if (mIsPressed) {
                // If we're drawing in pressed state, then set the
                // Alpha layer and apply the color filter.
                mDeleteDrawable.setAlpha(255);
                // SRC_ATOP paints mPressedColor only over the icon's opaque pixels, so the icon
                // keeps its shape.
                mDeleteDrawable.setColorFilter(mPressedColor, PorterDuff.Mode.SRC_ATOP);
            }
            mDeleteDrawable.draw(canvas);
        } else {
            // The skipped draw only applies once; clear the flag.
            mSkipDraw = false;
        }
    }

    //
    // Getters and Setters
    //

    @Override
    protected int getStyleResource() {
        // Every layout mode currently maps to the same style.
        switch(mLayoutMode) {
            default:
                return CommonControlResources.style.HtcCompoundButton_HtcDeleteButton;
        }
    }

    //
    // Others
    //

    /**
     * Override it to setup delete mode icon.
     */
    @Override
    public void setButtonDrawables(final Drawable checkedDrawable, final Drawable finishDrawable,
            final Drawable uncheckDrawable, final Drawable checkedDrawableWithTheme,
            final Drawable uncheckDrawableWithTheme) {
        // The filters below are applied to whatever the drawable fields hold once the base class
        // has finished.
        super.setButtonDrawables(checkedDrawable, finishDrawable, uncheckDrawable,
                checkedDrawableWithTheme, uncheckDrawableWithTheme);

        // Clean the filter color of the drawable so that we draw it with
        // a clean filter color
        if(null != mDeleteDrawable) {
            // The pressed filter is only added while drawing, so the delete icon starts out
            // unfiltered.
            mDeleteDrawable.clearColorFilter();
        }

        if (null != mCheckedDrawable) {
            // The checked icon is tinted once here with mCheckedColor and is not re-tinted while
            // drawing.
            mCheckedDrawable.setColorFilter(mCheckedColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
