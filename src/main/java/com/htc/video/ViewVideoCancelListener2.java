package com.htc.video;

import com.htc.video.widget.DialogManager;

class ViewVideoCancelListener2 implements DialogManager.DialogCallback
{
	final ViewVideo video;
	
	ViewVideoCancelListener2(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onPositive()
	{
		video.doFinish("cancel");
	}

	/**
	 * Negative leaves the activity running, while positive and cancel both finish it.
	 */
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
