/*
 * Dialog callback in which positive and cancel both finish the activity with the reason "cancel",
 * while negative does nothing and leaves the activity running.
 */
package com.htc.video;

import com.htc.video.widget.DialogManager;

class ViewVideoFinishOnCancelListener implements DialogManager.DialogCallback
{
	final ViewVideo video;
	
	ViewVideoFinishOnCancelListener(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onPositive()
	{
		video.doFinish("cancel");
	}

	@Override
	public void onNegative()
	{
		
	}

	@Override
	public void onCancel()
	{
		video.doFinish("cancel");
	}
}
