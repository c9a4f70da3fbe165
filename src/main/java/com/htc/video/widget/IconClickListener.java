/*
 * Turns a click into a call to onBackUp on the owning action bar's callback, and ignores it while
 * no callback is set.
 */
package com.htc.video.widget;

import android.view.View;

class IconClickListener implements View.OnClickListener {

	final BaseActionBar owner;

	IconClickListener(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (this.owner.callback != null) {
			this.owner.callback.onBackUp();
		}
	}
}
