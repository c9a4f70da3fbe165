/*
 * Captures an int at construction and passes it to the action bar's setCloseIconResource when run.
 */
package com.htc.video.widget;

class SetCloseIconRunnable implements Runnable {

	final BaseActionBar owner;

	final int position;

	SetCloseIconRunnable(BaseActionBar owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		this.owner.setCloseIconResource(this.position);
	}
}
