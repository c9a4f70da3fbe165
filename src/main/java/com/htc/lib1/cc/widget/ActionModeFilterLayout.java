/*
 * A FrameLayout that passes each action mode started by a descendant to an optional listener, then
 * returns that mode unchanged to the caller.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import com.htc.lib1.cc.app.ActionModeListener;
import com.htc.lib1.cc.util.ThemeInitializer;

public final class ActionModeFilterLayout extends FrameLayout {
	private ActionModeListener actionModeListener;

	public ActionModeFilterLayout(Context context) {
		super(context);
		ThemeInitializer.initTheme(context);
        ThemeInitializer.initThemeOverlay(context);
	}

	public ActionModeFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ThemeInitializer.initTheme(context);
        ThemeInitializer.initThemeOverlay(context);
	}

	public ActionModeFilterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ThemeInitializer.initTheme(context);
        ThemeInitializer.initThemeOverlay(context);
	}

	public void setOnActionModeChangedListener(ActionModeListener listener) {
		this.actionModeListener = listener;
	}

	@Override
	public ActionMode startActionModeForChild(View child,
			ActionMode.Callback callback) {
		ActionMode actionMode = super.startActionModeForChild(child, callback);
		// The listener is told only when a mode was actually started; a null result or an unset
		// listener skips the callback.
		if(actionMode != null && actionModeListener != null) {
			actionModeListener.onActionModeChanged(actionMode);
		}

		return actionMode;
	}
}
