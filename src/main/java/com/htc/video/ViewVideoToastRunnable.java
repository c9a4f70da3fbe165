/*
 * Shows a toast with the string resource resId, resolved and displayed against the activity's base
 * context when the runnable runs.
 */
package com.htc.video;

import com.htc.video.utilities.ToastHelper;

class ViewVideoToastRunnable implements Runnable
{
	final ViewVideo video;
	final int resId;
	
	ViewVideoToastRunnable(ViewVideo video, int resId)
	{
		this.video = video;
		this.resId = resId;
	}
	
	@Override
	public void run()
	{
		ToastHelper.showToast(video.getBaseContext(), video.getString(resId));
	}
	
}
