/*
 * Carries one UI action code and hands it to handleUiAction whenever the runnable is run.
 */
package com.htc.video;

class ViewVideoDelayedRunnable implements Runnable
{
	final ViewVideo video;
	final int message;
	
	ViewVideoDelayedRunnable(ViewVideo video, int message)
	{
		this.video = video;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		video.handleUiAction(message);
	}
}
