/*
 * Wraps the action bar's showIcon call in a Runnable for later execution.
 */
package com.htc.video.widget;

class ShowIconRunnable implements Runnable {

	final BaseActionBar owner;

	ShowIconRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showIcon();
	}
}
