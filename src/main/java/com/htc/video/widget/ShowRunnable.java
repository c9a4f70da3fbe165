/*
 * Wraps the owning action bar's show call in a Runnable.
 */
package com.htc.video.widget;

class ShowRunnable implements Runnable {

	final BaseActionBar owner;

	ShowRunnable(BaseActionBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.show();
	}
}
