package com.htc.lib1.cc.widget.setupwizard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the setup-wizard pages: builds the page's layout when the activity is created and tells
 * the page which configuration changes call for a new layout.
 */
public abstract class HtcWizardActivity extends Activity {

	/** Changes that alter the page's layout: orientation, size, language, text size, direction. */
	private static final int LAYOUT_CHANGES = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE
			| ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE | ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_FONT_SCALE
			| ActivityInfo.CONFIG_LAYOUT_DIRECTION | ActivityInfo.CONFIG_DENSITY;

	/** Inflates the page's views; the page then applies the content its setters stored. */
	public abstract void initLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	protected void setWizardLayout(int layoutResId) {
		setContentView(layoutResId);
	}

	/** True when there is no earlier configuration, or the new one differs in something that shapes the layout. */
	protected boolean isConfigurationChanged(Configuration newConfig, Configuration lastConfig) {
		return lastConfig == null || (newConfig.diff(lastConfig) & LAYOUT_CHANGES) != 0;
	}
}
