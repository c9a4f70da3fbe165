/*
 * Wraps the action bar's createIconView call in a Runnable for later execution.
 */
package com.htc.video.widget;

class CreateIconViewRunnable implements Runnable {

	final BaseActionBar owner;

	CreateIconViewRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.createIconView();
	}
}
