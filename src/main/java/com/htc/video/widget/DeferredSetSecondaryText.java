/*
 * Queued by setSecondaryText(String) before the bar is ready; when the job runs, it replays that
 * call with the same text.
 */
package com.htc.video.widget;

class DeferredSetSecondaryText implements Runnable{
	final String text;
	final BaseActionBar bar;
	DeferredSetSecondaryText(BaseActionBar bar, String text) {
		this.bar = bar;
		this.text = text;
	}
		
	@Override
	public void run() {
		bar.setSecondaryText(text);
	}
}
