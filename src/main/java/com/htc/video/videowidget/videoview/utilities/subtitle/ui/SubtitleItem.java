/*
 * Mutable row model for SubtitleChoiceAdapter: a title resolved once from a string resource at
 * construction, an optional second line, and flags for whether the row is shown, whether its radio
 * button is visible and whether it is checked. New items start enabled and unchecked, with the
 * radio hidden unless the three-argument constructor asks for it.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.Context;

public class SubtitleItem {

	private String title = null;
	private String subtitle = null;
	private boolean enabled = true;
	private boolean radioVisible = false;
	private boolean checked = false;

	public SubtitleItem(Context context, int resourceID) {
		// Passes the field's own initial value, false, so items made this way never show a radio
		// button.
		setup(context, context.getString(resourceID), radioVisible);
	}

	public SubtitleItem(Context context, int resourceID, boolean isRadioVisible) {
		setup(context, context.getString(resourceID), isRadioVisible);
	}

	/**
	 * The context is unused here; the caller has already resolved the title string.
	 */
	private void setup(Context context, String argTitle, boolean isRadioVisible) {
		title = argTitle;
		radioVisible = isRadioVisible;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setChecked(boolean value) {
		checked = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRadioVisible() {
		return radioVisible;
	}

	public boolean isChecked() {
		return checked;
	}
}
