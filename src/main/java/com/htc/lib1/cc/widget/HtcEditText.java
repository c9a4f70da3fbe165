package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.EditText;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.theme.ThemeUtils;
import com.htc.lib1.cc.util.ColorUtil;

/**
 * A view that allows the user to enter and edit text.
 * <h3>Attributes</h3>
 * <ul>
 * <li><code>panelBackground</code>: The drawable used as the non-pressed and
 * non-focused background.
 * <li><code>panelFullBackground</code>: The drawable used as the pressed or
 * focused background.
 * <li><code>disabledAlpha</code>: The <code>alpha</code> value when the view is
 * disabled. On the dark background the value <code>0.4</code> is used instead.
 * <li><code>backgroundMode</code>: The display style of the input field,
 * bright background (0) or dark background (1).
 * <li><code>textAppearanceLarge</code>: The text appearance used on the bright
 * background.
 * <li><code>textColorPrimary</code>: The color of the background in the
 * non-pressed and non-focused state.
 * </ul>
 */
public class HtcEditText extends EditText {

    private Drawable backgroundDrawable;
    private ColorUtil.ColorSet primaryColors;
    private ColorUtil.ColorSet secondaryColors;
    private Drawable currentBackground;
    /**
     * 0 is the bright background and 1 is the dark one. setMode stores no other value.
     */
    @ViewDebug.ExportedProperty(category = "CommonControl", mapping = {
            @ViewDebug.IntToString(from = 0, to = "MODE_BRIGHT_BACKGROUND"),
            @ViewDebug.IntToString(from = 1, to = "MODE_DARK_BACKGROUND")
    })
    private int backgroundMode = 0;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int categoryColor;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int minHeight;
    @ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
    private int restBackgroundRes;
    @ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
    private int pressedBackgroundRes;
    /**
     * 0 counts as unset, and setEnabled then uses 0.5.
     */
    @ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
    private float disabledAlpha = 0;

    @ViewDebug.ExportedProperty(category = "CommonControl", resolveId = true)
    private int textAppearance = 0;

    /**
     * Instantiates a new HtcEditText
     *
     * @param context
     *            The context this view is associated with
     */
    public HtcEditText(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new HtcEditText
     *
     * @param context
     *            The context this view is associated with
     * @param attrs
     *            see {@link EditText#EditText(Context, AttributeSet)}
     */
    public HtcEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, CommonControlResources.attr.htcEditTextStyle);
    }

    /**
     * Instantiates a new HtcEditText
     *
     * @param context
     *            The context this view is associated with
     * @param attrs
     *            see {@link EditText#EditText(Context, AttributeSet, int)}
     * @param defStyle
     *            see
     *            {@link EditText#EditText(Context, AttributeSet, int)}
     */
    public HtcEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * The method to create <code>ColorStateList</code>.
     *
     * @param colors
     *            the colors for color mask, order of
     *            <code>pressed, focused, rest</code>
     * @return the color state list
     */
    @Deprecated
    public static ColorStateList createColorStateList(final int[] colors) {
        // ColorStateList takes the first state set that matches. EMPTY_STATE_SET matches every
        // state, so it must stay last. colors needs three entries in this order: pressed, focused,
        // rest.
        final int[][] stateSet = new int[][] {
                View.PRESSED_STATE_SET,
                View.FOCUSED_STATE_SET,
                View.EMPTY_STATE_SET
        };
        return new ColorStateList(stateSet, colors);
    }

    /**
     * Creates the background drawable.
     * Selects the background drawable resources for the given mode
     * and tints them with the colors of that mode.
     *
     * @param mode the background mode
     * @return the background drawable.
     */
    private Drawable createBackgroundDrawable(final int mode) {
        final Resources res = getResources();
        Drawable pressedBackground = null;
        Drawable nonPressedBackground = null;
        ColorUtil.ColorSet backgroundColors;
        // setMode only passes 0 or 1. Any other mode leaves both drawables null.
        switch (mode) {
          case 0:
                backgroundColors = primaryColors;
                pressedBackground = tintDrawable(backgroundColors, res
                        .getDrawable(pressedBackgroundRes == 0 ? CommonControlResources.drawable.common_inputfield_pressed
                                : pressedBackgroundRes));
                nonPressedBackground = tintDrawable(backgroundColors,
                        res.getDrawable(restBackgroundRes == 0 ? CommonControlResources.drawable.common_inputfield_rest
                                : restBackgroundRes));
                break;

            case 1:
                // The dark mode always uses the b_inputfield drawables and ignores the custom rest
                // and pressed resources.
                backgroundColors = secondaryColors;
                pressedBackground = tintDrawable(backgroundColors,
                        res.getDrawable(CommonControlResources.drawable.common_b_inputfield_pressed));
                nonPressedBackground = tintDrawable(backgroundColors,
                        res.getDrawable(CommonControlResources.drawable.common_b_inputfield_rest));
                break;

            default:
                break;
            }

        return createStateDrawable(pressedBackground, nonPressedBackground);
    }

    /**
     * Creates a state list drawable that shows <b>pressBackground</b> when the
     * view is enabled and pressed or focused, and <b>nonPressBackground</b>
     * otherwise.
     *
     * @param pressBackground
     *      - the drawable used to set the pressed background.
     * @param nonPressBackground
     *      - the drawable used to set the non-pressed background.
     * @return the drawable
     */
    private static Drawable createStateDrawable(final Drawable pressBackground,
            final Drawable nonPressBackground) {
        final StateListDrawable background = new StateListDrawable();
        // Both pressed and focused require state_enabled. A disabled view that is focused
        // therefore falls through to the rest background.
        background.addState(new int[] {
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, pressBackground);
        background.addState(new int[] {
                android.R.attr.state_focused,
                android.R.attr.state_enabled
        }, pressBackground);
        // The empty state set matches anything, so it must be added last or it would hide the
        // entries above.
        background.addState(new int[] {}, nonPressBackground);

        return background;
    }

    /**
     * Tints the drawable with a <code>ColorStateList</code> built from the
     * pressed, focused and rest colors.
     *
     * @param colors
     *            the colors for state mask.
     * @param drawable
     *            the base drawable that you want to do the color-mask
     * @return the tinted drawable
     */
    @Deprecated
    public static Drawable tintDrawable(final ColorUtil.ColorSet colors, final Drawable drawable) {
        // The colors must be in the order createColorStateList expects: pressed, focused, rest.
        return ColorUtil.tintDrawable(drawable,
                HtcEditText.createColorStateList(new int[] {
                        colors.getPressedColor(),
                        colors.getFocusedColor(),
                        colors.getRestColor()
                }));
    }

    /**
     * Common Init.
     *
     * @param context
     *            The context this view is associated with
     * @param attrs
     *            see {@link EditText#EditText(Context, AttributeSet)}
     * @param defStyle
     *            see
     *            {@link EditText#EditText(Context, AttributeSet, int)}
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        // If defStyle supplies nothing, htcEditTextStyleDefault provides the fallback values.
        final TypedArray arr = context.obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcEditText, defStyle,
                CommonControlResources.style.htcEditTextStyleDefault);

        restBackgroundRes = arr.getResourceId(CommonControlResources.styleable.HtcEditText_android_panelBackground,
                CommonControlResources.drawable.common_inputfield_rest);
        pressedBackgroundRes = arr.getResourceId(
                CommonControlResources.styleable.HtcEditText_android_panelFullBackground,
                CommonControlResources.drawable.common_inputfield_pressed);
        textAppearance = arr.getResourceId(CommonControlResources.styleable.HtcEditText_android_textAppearanceLarge,
                CommonControlResources.style.input_default_m);
        disabledAlpha = arr.getFloat(CommonControlResources.styleable.HtcEditText_android_disabledAlpha, 0.5f);

        final int colorPrimary = arr.getColor(CommonControlResources.styleable.HtcEditText_android_textColorPrimary,
                context.getResources().getColor(CommonControlResources.color.HtcEditText_color_empty));

        categoryColor = ThemeUtils.getThemeColor(getContext(),
                CommonControlResources.styleable.ThemeColor_light_category_color);
        // Both sets use the category color for pressed and focused, and colorPrimary for rest.
        // They are built from the same values, so the two modes get identical tint colors.
        primaryColors = new ColorUtil.ColorSet(categoryColor, categoryColor,
                colorPrimary);
        secondaryColors = new ColorUtil.ColorSet(categoryColor, categoryColor,
                colorPrimary);

        backgroundDrawable = arr.getDrawable(CommonControlResources.styleable.HtcEditText_android_background);
        backgroundMode = BackgroundModeUtil.fromAttrValue(arr.getInt(
                CommonControlResources.styleable.HtcEditText_backgroundMode, 0));

        // Every attribute is read above this line, because arr must not be used after it is
        // recycled.
        arr.recycle();

        // The minimum height comes from the rest background resource even in dark mode. A drawable
        // with no intrinsic height returns -1, which never raises the measured height.
        minHeight = context.getResources().getDrawable(restBackgroundRes).getIntrinsicHeight();
        // An explicit android:background is kept as is. In that case setMode is not called here,
        // so neither the tinted background nor the text appearance is applied.
        if (backgroundDrawable == null) {
            setMode(backgroundMode);
        }

        setMinHeight(minHeight);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This raises the height to minHeight even when the parent asked for an exact smaller
        // height.
        if (getMeasuredHeight() < minHeight) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (!enabled) {

            // The dark background always uses 0.4 and ignores disabledAlpha.
            if (backgroundMode == 1) {
                setAlpha(0.4f);
            } else {
                setAlpha(disabledAlpha == 0 ? 0.5f : disabledAlpha);
            }
        } else {
            // The alpha is set before super.setEnabled, so the view is invalidated with the new
            // alpha already in place.
            setAlpha(1);
        }
        super.setEnabled(enabled);
    }

    /**
     * Sets the background mode: 0 for the bright background, 1 for the dark
     * background. Any other value falls back to the bright background.
     *
     * @param mode The mode of the <code>HtcEditText</code> to change
     *            <code>ColorMask</code> of the background drawable.
     */
    public void setMode(final int mode) {
        // Any value other than 0 or 1 is stored as 0.
        if ((mode == 0) || (mode == 1)) {
            backgroundMode = mode;
        } else {
            backgroundMode = 0;
        }
        currentBackground = createBackgroundDrawable(backgroundMode);
        setBackground(currentBackground);

        // This tests the argument, not backgroundMode. An out-of-range mode therefore gets
        // getTextAppearanceRes(0) rather than textAppearance.
        setTextAppearance(getContext(),
                mode == 0 ? textAppearance : BackgroundModeUtil.getTextAppearanceRes(backgroundMode));
    }

}
