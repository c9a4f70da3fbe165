/*
 * Wraps the action bar's showTvButton call in a Runnable for later execution.
 */
package com.htc.video.widget;

class ShowTvButtonRunnable implements Runnable {

	final BaseActionBar owner;

	ShowTvButtonRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showTvButton();
	}
}
