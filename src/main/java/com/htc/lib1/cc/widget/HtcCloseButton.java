/*
 * Non-checkable compound button with custom drawables whose button drawables are loaded through
 * ButtonDrawableLoader as it is constructed.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class HtcCloseButton extends HtcCompoundButton
{
  public HtcCloseButton(Context paramContext)
  {
    this(paramContext, null); }

  public HtcCloseButton(Context paramContext, AttributeSet paramAttributeSet) { this(paramContext, paramAttributeSet, 0); }

  public HtcCloseButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);

    // Sets the flags first and then assigns the drawables, all after the superclass constructor
    // has finished.
    initDefaults(paramContext, paramAttributeSet, paramInt);
  }

  private void initDefaults(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    customDrawables = true;
    checkable = false;

    setButtonDrawables(paramContext, paramAttributeSet, paramInt);
  }

  @Deprecated
  public void setButtonDrawables(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    Drawable localDrawable1 = ButtonDrawableLoader.loadDrawable(paramContext, paramAttributeSet, paramInt, 12);
    Drawable localDrawable2 = ButtonDrawableLoader.loadDrawable(paramContext, paramAttributeSet, paramInt, 12);

    // Passes null in the first and third positions and three independently loaded drawables, built
    // from the same arguments, in the other three.
    super.setButtonDrawables(null, localDrawable1, null, ButtonDrawableLoader.loadDrawable(paramContext, paramAttributeSet, paramInt, 12), localDrawable2);
  }
}
