/*
 * Captures an int at construction and passes it to the action bar's setSecondaryText when run.
 */
package com.htc.video.widget;

class SetSecondaryTextRunnable implements Runnable {
	
	final BaseActionBar owner;

	final int position;

	SetSecondaryTextRunnable(BaseActionBar owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		this.owner.setSecondaryText(this.position);
	}
}
