/*
 * Captures an int at construction and passes it to the action bar's setTvIconResource when run.
 */
package com.htc.video.widget;

class SetTvIconRunnable implements Runnable {

	final BaseActionBar owner;

	final int position;

	SetTvIconRunnable(BaseActionBar owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		this.owner.setTvIconResource(this.position);
	}
}
