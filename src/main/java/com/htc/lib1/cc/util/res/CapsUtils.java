package com.htc.lib1.cc.util.res;

import android.content.Context;

import com.htc.lib1.cc.CommonControlResources;

/** Default sizes of the action-bar controls. */
public class CapsUtils {

	/** Space between an action-bar control's parts. */
	public static int getDefaultPadding(Context context) {
		return context.getResources().getDimensionPixelOffset(CommonControlResources.dimen.margin_s);
	}

	/** Height of the action bar the controls sit in. */
	public static int getDefaultHeight(Context context) {
		return context.getResources().getDimensionPixelSize(CommonControlResources.dimen.action_bar_height);
	}
}
