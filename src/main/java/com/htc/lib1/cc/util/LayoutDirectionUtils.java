package com.htc.lib1.cc.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Whether the controls lay out right to left: true when the default locale is written that way. */
public class LayoutDirectionUtils {
	public static boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
}
