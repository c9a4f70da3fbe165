/*
 * Queued by addCustomView before the bar is ready; when the job runs, it calls addCustomView again
 * with the same view.
 */
package com.htc.video.widget;

import android.view.View;

class DeferredAddCustomView implements Runnable{
	final View view;
	final BaseActionBar bar;
	DeferredAddCustomView(BaseActionBar bar, View view) {
		this.bar = bar;
		this.view = view;
	}
		
	@Override
	public void run() {
		bar.addCustomView(view);
	}
}
