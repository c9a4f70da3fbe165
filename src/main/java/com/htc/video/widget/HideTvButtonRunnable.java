/*
 * Wraps the action bar's hideTvButton call in a Runnable for later execution.
 */
package com.htc.video.widget;

class HideTvButtonRunnable implements Runnable {

	final BaseActionBar owner;

	HideTvButtonRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.hideTvButton();
	}
}
