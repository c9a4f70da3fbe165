/*
 * Dialog callback for the video screen: positive opens settings, while negative and cancel both
 * finish the activity with the reason "cancel".
 */
package com.htc.video;

import com.htc.video.widget.DialogManager;

class ViewVideoDialogListener implements DialogManager.DialogCallback
{
	final ViewVideo video;
	
	ViewVideoDialogListener(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onPositive()
	{
		video.openSettings();
	}

	@Override
	public void onNegative()
	{
		video.doFinish("cancel");
	}
	
	@Override
	public void onCancel()
	{
		video.doFinish("cancel");
	}
}
