/*
 * Text-only footer bar button that recomputes its line wrapping, ellipsis and text appearance on
 * every measure pass. Construction caches resources and configuration, reads the style and display
 * modes from styled attributes, loads margin and spacing, picks a light or dark selector
 * background and sets padding. isDisplayRight picks the right or bottom layout from the display
 * mode or, by default, the orientation. That choice sets both the padding and the text size. Label
 * text is upper-cased when AllCapsSetting is enabled.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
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

public class HtcFooterTextButton extends HtcIconButton
{
  private Resources resources = null;
  private Configuration configuration = null;
  @ViewDebug.ExportedProperty(category="CommonControl")
  private int marginS = 0;

  @ViewDebug.ExportedProperty(category="CommonControl")
  private int spacing = 0;

  @ViewDebug.ExportedProperty(category="CommonControl", mapping={@ViewDebug.IntToString(from=0, to="STYLE_MODE_DEFAULT"), @ViewDebug.IntToString(from=7, to="STYLE_MODE_COLORFUL"), @ViewDebug.IntToString(from=1, to="STYLE_MODE_DARK"), @ViewDebug.IntToString(from=0, to="STYLE_MODE_LIGHT"), @ViewDebug.IntToString(from=8, to="STYLE_MODE_TRANSPARENT")})
  private int styleMode = 0;

  @ViewDebug.ExportedProperty(category="CommonControl", mapping={@ViewDebug.IntToString(from=0, to="DISPLAY_MODE_DEFAULT"), @ViewDebug.IntToString(from=2, to="DISPLAY_MODE_ALWAYSBOTTOM"), @ViewDebug.IntToString(from=1, to="DISPLAY_MODE_ALWAYSRIGHT")})
  private int displayMode = 0;

  public HtcFooterTextButton(Context paramContext)
  {
    this(paramContext, null);
  }

  public HtcFooterTextButton(Context paramContext, AttributeSet paramAttributeSet) {
    this(paramContext, paramAttributeSet, Attrs.footerStyle);
  }

  public HtcFooterTextButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);

    // Both must be set before applyAttributes, because isDisplayRight dereferences configuration
    // without a null check.
    this.resources = getContext().getResources();
    this.configuration = this.resources.getConfiguration();

    applyAttributes(paramAttributeSet, paramInt);
  }

  private void applyAttributes(AttributeSet paramAttributeSet, int paramInt) {
    TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, Styleables.HtcFooter, paramInt, Styles.FooterBarStyle);

    // Display mode is read before updatePadding below, so the first padding already honours it;
    // only style mode 0 gets the light selector.
    this.styleMode = localTypedArray.getInt(5, 0);
    this.displayMode = localTypedArray.getInt(4, 0);
    localTypedArray.recycle();

    this.marginS = this.resources.getDimensionPixelOffset(Dimens.margin_s);
    this.spacing = this.resources.getDimensionPixelOffset(Dimens.spacing);

    updateIconMode(false);

    if (this.styleMode == 0)
      setBackgroundResource(Drawables.list_selector_light);
    else {
      setBackgroundResource(Drawables.list_selector_dark);
    }

    updatePadding();
  }

  private void updateText() {
    CharSequence localCharSequence = getText();

    if ((localCharSequence != null) || (TextUtils.isEmpty(localCharSequence))) {
      // Text containing whitespace may wrap onto two lines
      if (getText().toString().matches(".*\\s.*")) {
        setSingleLine(false);
        setMaxLines(2);

        setEllipsize(TextUtils.TruncateAt.END);
      } else {
        setSingleLine(true);
        setMaxLines(1);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setHorizontalFadingEdgeEnabled(true);
      }
    }

    // The right layout uses the xs styles and the bottom layout the medium ones; styleMode 0 takes
    // a separator style, and other modes take the body or primary button style.
    if (isDisplayRight())
      if (this.styleMode == 0)
        setTextAppearance(getContext(), Styles.fixed_separator_secondary_xs);
      else
        setTextAppearance(getContext(), Styles.fixed_list_body_xs);
    else if (this.styleMode == 0)
      setTextAppearance(getContext(), Styles.fixed_separator_secondary_m);
    else
      setTextAppearance(getContext(), Styles.fixed_b_button_primary_m);
  }

  @ViewDebug.ExportedProperty(category="CommonControl")
  private boolean isDisplayRight()
  {
    boolean bool = true;

    // 1 forces right and 2 forces bottom; any other value follows orientation, where 2 means
    // landscape.
    if (this.displayMode == 1)
      bool = true;
    else if (this.displayMode == 2)
      bool = false;
    else {
      bool = this.configuration.orientation == 2;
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

    updatePadding();
  }

  protected void onMeasure(int paramInt1, int paramInt2) {
    // Runs before super.onMeasure so the line count, ellipsis and text size are in place when the
    // text is measured.
    updateText();
    super.onMeasure(paramInt1, paramInt2);
  }

  public void setText(CharSequence paramCharSequence, TextView.BufferType paramBufferType) {
    // Null text skips upper-casing; otherwise toUpperCase uses the default locale, and toString
    // drops any spans.
    if ((paramCharSequence == null) || !AllCapsSetting.isEnabled(getContext()))
      super.setText(paramCharSequence, paramBufferType);
    else
      super.setText(paramCharSequence.toString().toUpperCase(), paramBufferType);
  }

  public void setAutoMotiveMode(boolean paramBoolean)
  {
  }
}
