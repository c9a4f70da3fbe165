/*
 * Compound button that turns on custom drawables, turns off checking, and fills its button
 * drawables from ButtonDrawableLoader during construction.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class HtcAddButton extends HtcCompoundButton
{
  public HtcAddButton(Context paramContext)
  {
    this(paramContext, null); }

  public HtcAddButton(Context paramContext, AttributeSet paramAttributeSet) { this(paramContext, paramAttributeSet, 0); }

  public HtcAddButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);

    // Runs after the superclass constructor, so customDrawables and checkable are already set when
    // the drawables are assigned.
    initDefaults(paramContext, paramAttributeSet, paramInt);
  }

  private void initDefaults(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    customDrawables = true;
    checkable = false;

    setButtonDrawables(paramContext, paramAttributeSet, paramInt);
  }

  public void setButtonDrawables(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    Drawable localDrawable1 = ButtonDrawableLoader.loadDrawable(paramContext, paramAttributeSet, paramInt, 12);
    Drawable localDrawable2 = ButtonDrawableLoader.loadDrawable(paramContext, paramAttributeSet, paramInt, 12);

    // Three separate loads with identical arguments fill the second, fourth and fifth arguments of
    // the superclass call; the first and third are null.
    super.setButtonDrawables(null, localDrawable1, null, ButtonDrawableLoader.loadDrawable(paramContext, paramAttributeSet, paramInt, 12), localDrawable2);
  }
}
