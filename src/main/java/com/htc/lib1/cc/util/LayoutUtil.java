package com.htc.lib1.cc.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes of the app's layout on the screen. */
public class LayoutUtil {

	/**
	 * The length of the app's window along its tab bar, in pixels: the window's height when the
	 * tab bar stands on the left side, its width otherwise.
	 */
	public static int getAppLayoutSize(Context context, boolean isLeftStyle) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return isLeftStyle ? metrics.heightPixels : metrics.widthPixels;
	}
}
