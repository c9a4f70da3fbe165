/*
 * Queued by setSecondaryVisible before the bar is ready; when the job runs, it replays that call
 * with the saved visibility flag.
 */
package com.htc.video.widget;

class DeferredSetSecondaryVisible implements Runnable{
	final boolean visible;
	final BaseActionBar bar;
	DeferredSetSecondaryVisible(BaseActionBar bar, boolean visible) {
		this.bar = bar;
		this.visible = visible;
	}
		
	@Override
	public void run() {
		bar.setSecondaryVisible(visible);
	}
}
