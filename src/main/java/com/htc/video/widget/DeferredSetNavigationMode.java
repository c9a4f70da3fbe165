/*
 * Queued by setNavigationMode before the bar is ready; when the job runs, it replays that call
 * with the same flag.
 */
package com.htc.video.widget;

class DeferredSetNavigationMode implements Runnable{
	final boolean visible;
	final BaseActionBar bar;
	DeferredSetNavigationMode(BaseActionBar bar, boolean visible) {
		this.bar = bar;
		this.visible = visible;
	}
		
	@Override
	public void run() {
		bar.setNavigationMode(visible);
	}
}
