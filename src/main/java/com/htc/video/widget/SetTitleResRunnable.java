/*
 * Captures an int and passes it to the action bar's int overload of setTitle when run.
 */
package com.htc.video.widget;

class SetTitleResRunnable implements Runnable {
	
	final BaseActionBar owner;

	final int position;

	SetTitleResRunnable(BaseActionBar owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		this.owner.setTitle(this.position);
	}
}
