/*
 * Reads the theme's category colour and sets it as a single-colour tint: on a switch it tints the
 * thumb, and on any other compound button it tints the button drawable. Other views are left as
 * they are.
 */
package com.htc.lib1.cc.style.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.ThemeUtils;

/** Tints the framework's switches and check buttons with the theme's category colour. */
public class WidgetStyler {
    private final Context mContext;

    private WidgetStyler(Context context) {
        mContext = context;
    }

    public static WidgetStyler getInstance(Context context) {
        // Each call makes a new styler tied to the given context.
        return new WidgetStyler(context);
    }

    public void apply(View view) {
        ColorStateList tint = ColorStateList.valueOf(
                ThemeUtils.getThemeColor(mContext, CommonControlResources.styleable.ThemeColor_category_color));
        // Switch is tested first because it is itself a CompoundButton; testing CompoundButton
        // first would tint its button drawable instead of its thumb.
        if (view instanceof Switch) {
            ((Switch) view).setThumbTintList(tint);
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonTintList(tint);
        }
    }
}
