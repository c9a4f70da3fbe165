/*
 * Wraps the owning action bar's createCloseButton call in a Runnable so it can run later.
 */
package com.htc.video.widget;

class CreateCloseButtonRunnable implements Runnable {

	final BaseActionBar owner;

	CreateCloseButtonRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.createCloseButton();
	}
}
