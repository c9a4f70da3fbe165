/*
 * Wraps the owning action bar's showCloseButton call in a Runnable for later execution.
 */
package com.htc.video.widget;

class ShowCloseButtonRunnable implements Runnable {

	final BaseActionBar owner;

	ShowCloseButtonRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showCloseButton();
	}
}
