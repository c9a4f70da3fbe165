/*
 * Footer bar button that places its label beside or under its icon, depending on a display mode
 * or, by default, the screen orientation. Construction reads margin and spacing dimensions and the
 * style and display modes from styled attributes, then picks a light or dark selector background.
 * The result of isDisplayRight drives both the horizontal padding, reapplied on every layout, and
 * the text appearance. The text appearance is also reapplied whenever compound drawables change,
 * because it depends on whether a top drawable exists. Label text is upper-cased when
 * AllCapsSetting is enabled.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

import com.htc.lib1.cc.Attrs;
import com.htc.lib1.cc.Dimens;
import com.htc.lib1.cc.Drawables;
import com.htc.lib1.cc.Styleables;
import com.htc.lib1.cc.Styles;
import com.htc.lib1.cc.util.text.AllCapsSetting;

public class HtcFooterIconButton extends HtcIconButton
{
  private Configuration configuration = null;
  @ViewDebug.ExportedProperty(category="CommonControl")
  private int marginS = 0;

  @ViewDebug.ExportedProperty(category="CommonControl")
  private int spacing = 0;

  @ViewDebug.ExportedProperty(category="CommonControl", mapping={@ViewDebug.IntToString(from=0, to="STYLE_MODE_DEFAULT"), @ViewDebug.IntToString(from=7, to="STYLE_MODE_COLORFUL"), @ViewDebug.IntToString(from=1, to="STYLE_MODE_DARK"), @ViewDebug.IntToString(from=0, to="STYLE_MODE_LIGHT"), @ViewDebug.IntToString(from=8, to="STYLE_MODE_TRANSPARENT")})
  private int styleMode = 0;

  @ViewDebug.ExportedProperty(category="CommonControl", mapping={@ViewDebug.IntToString(from=0, to="DISPLAY_MODE_DEFAULT"), @ViewDebug.IntToString(from=2, to="DISPLAY_MODE_ALWAYSBOTTOM"), @ViewDebug.IntToString(from=1, to="DISPLAY_MODE_ALWAYSRIGHT")})
  private int displayMode = 0;
  private Drawable topDrawable = null;

  public HtcFooterIconButton(Context paramContext)
  {
    this(paramContext, null);
  }

  public HtcFooterIconButton(Context paramContext, AttributeSet paramAttributeSet) {
    this(paramContext, paramAttributeSet, Attrs.footerButtonStyle);
  }

  public HtcFooterIconButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    this(paramContext, paramAttributeSet, paramInt, Styles.FooterBarButtonStyle);
  }

  public HtcFooterIconButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
    super(paramContext, paramAttributeSet, paramInt1);

    // Stored before applyAttributes because isDisplayRight reads it whenever no fixed display mode
    // is set.
    this.configuration = getResources().getConfiguration();

    applyAttributes(paramAttributeSet, paramInt1, paramInt2);
  }

  private void applyAttributes(AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
    this.marginS = getResources().getDimensionPixelOffset(Dimens.margin_s);
    this.spacing = getResources().getDimensionPixelOffset(Dimens.spacing);

    // updatePadding runs before displayMode is read below, so this first padding follows
    // orientation only; onLayout recomputes it once displayMode is known.
    updateIconMode(false);
    updatePadding();

    setSingleLine(true);
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    setHorizontalFadingEdgeEnabled(true);

    TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, Styleables.HtcFooter, paramInt1, paramInt2);

    // Only 0 selects the light background and light text styles; any other value, such as 1 or 7,
    // takes the dark branch.
    this.styleMode = localTypedArray.getInt(5, 0);
    this.displayMode = localTypedArray.getInt(4, 0);
    localTypedArray.recycle();

    if (this.styleMode == 0)
      setBackgroundResource(Drawables.list_selector_light);
    else {
      setBackgroundResource(Drawables.list_selector_dark);
    }

    // Must come after the attribute reads, since the chosen text appearance depends on styleMode
    // and displayMode.
    updateTextStyle();
  }

  private void updateTextStyle() {
    Drawable[] arrayOfDrawable = getCompoundDrawables();

    if (arrayOfDrawable != null) {
      // Index 1 is the top slot in TextView's left, top, right, bottom order; when it is null, the
      // separator, button or body styles are used instead of the label styles.
      this.topDrawable = arrayOfDrawable[1];
    }

    if (isDisplayRight()) {
      applySmallTextAppearance();
    } else
    {
      applyMediumTextAppearance();
    }
  }

  private void applyMediumTextAppearance()
  {
    if (this.styleMode == 0) {
      if (this.topDrawable != null) {
        setTextAppearance(getContext(), Styles.fixed_label_off_m);
      }
      else {
        setTextAppearance(getContext(), Styles.fixed_separator_secondary_m);
      }
    }
    else if (this.topDrawable != null) {
      setTextAppearance(getContext(), Styles.fixed_label_on_m);
    }
    else {
      setTextAppearance(getContext(), Styles.fixed_b_button_primary_m);
    }
  }

  /**
   * With a top drawable, both sizes use the same fixed_label_*_m styles; only the case without an
   * icon drops to the xs styles.
   */
  private void applySmallTextAppearance()
  {
    if (this.styleMode == 0) {
      if (this.topDrawable != null) {
        setTextAppearance(getContext(), Styles.fixed_label_off_m);
      }
      else {
        setTextAppearance(getContext(), Styles.fixed_separator_secondary_xs);
      }
    }
    else if (this.topDrawable != null) {
      setTextAppearance(getContext(), Styles.fixed_label_on_m);
    }
    else {
      setTextAppearance(getContext(), Styles.fixed_list_body_xs);
    }
  }

  private boolean isDisplayRight()
  {
    boolean bool = true;

    // Mode 1 forces right and mode 2 forces bottom; otherwise landscape (orientation 2) means
    // right, and a missing configuration means bottom. Example: mode 0 in portrait gives false, so
    // marginS padding and medium text apply.
    if (this.displayMode == 1)
      bool = true;
    else if (this.displayMode == 2)
      bool = false;
    else if (this.configuration != null)
      bool = this.configuration.orientation == 2;
    else {
      bool = false;
    }

    return bool;
  }

  private void updatePadding() {
    if (isDisplayRight())
      setPadding(this.spacing, 0, this.spacing, 0);
    else
      setPadding(this.marginS, 0, this.marginS, 0);
  }

  @Override
  public void updateIconMode(boolean paramBoolean)
  {
    setIconMode(paramBoolean);
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);

    // Re-derived after each layout so the padding matches the current result of isDisplayRight.
    updatePadding();
  }

  public void setCompoundDrawables(Drawable paramDrawable1, Drawable paramDrawable2, Drawable paramDrawable3, Drawable paramDrawable4) {
    super.setCompoundDrawables(paramDrawable1, paramDrawable2, paramDrawable3, paramDrawable4);

    // Adding or removing a top drawable can change which text appearance applies, so the style is
    // recomputed here.
    updateTextStyle();
  }

  public void setText(CharSequence paramCharSequence, TextView.BufferType paramBufferType) {
    // Null passes through unchanged; toUpperCase uses the default locale, and going through
    // toString drops any spans.
    if (paramCharSequence == null || !AllCapsSetting.isEnabled(getContext()))
      super.setText(paramCharSequence, paramBufferType);
    else
      super.setText(paramCharSequence.toString().toUpperCase(), paramBufferType);
  }
}
