/*
 * Shows one line of text flush right and vertically centered inside a frame that belongs to a list
 * item. The constructor prepares the theme, reads the item and color modes and an optional marquee
 * flag from the attributes, and builds the text view. It then applies a text appearance chosen
 * from those modes, and setItemMode applies it again whenever the item mode changes. Layout params
 * are always forced to wrap width and match height, with a right margin from ListItemHelper. The
 * public setPadding does nothing.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.theme.ThemeInitializer;

public class HtcListItem1LineCenteredStamp extends FrameLayout implements ListItemComponent, ListItemTextComponent, ListItemAutoMotiveControl {
   @ViewDebug.ExportedProperty(
      category = "CommonControl"
   )
   private int rightMargin = 0;
   /**
    * Created in init as an HtcFadingEdgeTextView; setMarquee and setTextStyle cast to that type.
    */
   private TextView textView = null;
   @ViewDebug.ExportedProperty(
      category = "CommonControl"
   )
   private boolean isMarquee = false;
   @ViewDebug.ExportedProperty(
      category = "CommonControl",
      mapping = {@ViewDebug.IntToString(
   from = 0,
   to = "MODE_WHITE_LIST"
), @ViewDebug.IntToString(
   from = 1,
   to = "MODE_DARK_LIST"
)}
   )
   protected int colorMode;
   @ViewDebug.ExportedProperty(
      category = "CommonControl",
      mapping = {@ViewDebug.IntToString(
   from = 0,
   to = "MODE_DEFAULT"
), @ViewDebug.IntToString(
   from = 1,
   to = "MODE_CUSTOMIZED"
), @ViewDebug.IntToString(
   from = 2,
   to = "MODE_KEEP_MEDIUM_HEIGHT"
), @ViewDebug.IntToString(
   from = 3,
   to = "MODE_AUTOMOTIVE"
), @ViewDebug.IntToString(
   from = 4,
   to = "MODE_POPUPMENU"
)}
   )
   int itemMode = 0;

   public HtcListItem1LineCenteredStamp(Context context) {
      this(context, null);
   }

   public HtcListItem1LineCenteredStamp(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public HtcListItem1LineCenteredStamp(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      // Placeholder until init overwrites it with the color mode read from the attributes.
      this.colorMode = -1;
      // The theme and resources are prepared before init reads styled attributes and appearances.
      ThemeInitializer.prepareTheme(context);
      ThemeInitializer.prepareResources(context);
      this.init(context, attrs);
   }

   private void init(Context context, AttributeSet attrs) {
      // Index 0 holds the item mode and index 1 the color mode; both feed applyTextAppearance.
      int[] modes = ListItemHelper.readModes(this.getContext(), attrs);
      this.itemMode = modes[0];
      this.colorMode = modes[1];
      if(attrs != null) {
         TypedArray array = context.obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcListItemTextComponentMode);
         this.isMarquee = array.getBoolean(CommonControlResources.styleable.HtcListItemTextComponentMode_isMarquee, false);
         array.recycle();
      } else {
         this.isMarquee = false;
      }

      // The text view must exist before setMarquee runs, because that call forwards to it.
      this.textView = new HtcFadingEdgeTextView(context);
      this.textView.setText("");
      this.setMarquee(this.isMarquee);
      this.rightMargin = ListItemHelper.getMarginRight(context);
      // Calls super directly because this class overrides setPadding with an empty body.
      super.setPadding(0, 0, 0, 0);
      this.applyTextAppearance(attrs);
      this.addView(this.textView, new ViewGroup.LayoutParams(-2, -2));
   }

   private void applyTextAppearance(AttributeSet attrs) {
      TypedArray array = ListItemHelper.obtainAppearance(this.itemMode, this.colorMode, 0, this.getContext(), attrs);
      // Falls back to the fixed_list_secondary style when the appearance gives no medium text
      // appearance.
      int resourceId = array.getResourceId(CommonControlResources.styleable.HtcListItemAppearance_android_textAppearanceMedium, CommonControlResources.style.fixed_list_secondary);
      array.recycle();
      this.setTextStyle(resourceId);
   }

   @Override
   public void setItemMode(int mode) {
      if(this.itemMode != mode) {
         this.itemMode = mode;
         // Passes null attrs, so the appearance comes only from the current item and color modes.
         this.applyTextAppearance(null);
      }

   }

   public void setMarquee(boolean marquee) {
      this.isMarquee = marquee;
      ((HtcFadingEdgeTextView)this.textView).setMarqueeEnabled(this.isMarquee);
   }

   @Override
   public ViewGroup.LayoutParams getLayoutParams() {
      // Lazily creates and stores wrap-width, match-height margin params carrying the right
      // margin, so callers never receive null.
      ViewGroup.LayoutParams layoutParams = null;
      if(super.getLayoutParams() != null) {
         layoutParams = super.getLayoutParams();
      } else {
         MarginLayoutParams params = new MarginLayoutParams(-2, -1);
         layoutParams = params;
         params.setMargins(0, 0, this.rightMargin, 0);
         super.setLayoutParams(layoutParams);
      }

      return layoutParams;
   }

   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // The child is centered vertically and aligned right: with a height of 100, a child height
      // of 40 and a width of 300, a child 120 wide is placed at left 180 and top 30.
      int childTop = (bottom - top - this.textView.getMeasuredHeight()) / 2;
      int width = right - left;
      this.textView.layout(width - this.textView.getMeasuredWidth(), childTop, width, childTop + this.textView.getMeasuredHeight());
   }

   public void setAutoMotiveMode(boolean enabled) {
   }

   public void setEnabled(boolean enabled) {
      // Recurses only on a real change, and then gives each child the same enabled state.
      if(this.isEnabled() != enabled) {
         super.setEnabled(enabled);

         for(int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if(child != null) {
               child.setEnabled(enabled);
            }
         }
      }

   }

   @Override
   public void setLayoutParams(ViewGroup.LayoutParams params) {
      // Only margin params can carry the right margin; width and height are then overwritten
      // whatever the caller passed.
      if(params instanceof MarginLayoutParams) {
         ((MarginLayoutParams)params).setMargins(0, 0, this.rightMargin, 0);
      }

      params.width = -2;
      params.height = -1;
      super.setLayoutParams(params);
   }

   /**
    * Intentionally empty, so outside padding never shifts the right-aligned text.
    */
   public void setPadding(int left, int top, int right, int bottom) {
   }

   public void setText(int resId) {
      this.textView.setText(resId);
   }

   public void setText(CharSequence text) {
      this.textView.setText(text);
   }

   /**
    * Styles the inner text view and not this frame.
    */
   public void setTextStyle(int styleResId) {
      ((HtcFadingEdgeTextView)this.textView).setTextStyle(styleResId);
   }
}
