/*
 * Wraps the action bar's hideIcon call in a Runnable for later execution.
 */
package com.htc.video.widget;

class HideIconRunnable implements Runnable {

	final BaseActionBar owner;

	HideIconRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.hideIcon();
	}
}
