/*
 * Captures a string and passes it to the action bar's String overload of setTitle when run.
 */
package com.htc.video.widget;

class SetTitleTextRunnable implements Runnable {
	
	final BaseActionBar owner;

	final String text;

	SetTitleTextRunnable(BaseActionBar owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		this.owner.setTitle(this.text);
	}
}
