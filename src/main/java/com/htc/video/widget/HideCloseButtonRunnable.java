/*
 * Wraps the owning action bar's hideCloseButton call in a Runnable for later execution.
 */
package com.htc.video.widget;

class HideCloseButtonRunnable implements Runnable {

	final BaseActionBar owner;

	HideCloseButtonRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.hideCloseButton();
	}
}
