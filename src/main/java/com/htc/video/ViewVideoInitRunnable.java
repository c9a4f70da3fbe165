/*
 * Builds a media picker helper for the activity and stores it in mediaPicker, reading currentUri
 * when the runnable runs rather than when it is constructed.
 */
package com.htc.video;

import com.htc.video.utilities.MediaPickerHelper;

class ViewVideoInitRunnable implements Runnable
{
	final ViewVideo video;
	
	ViewVideoInitRunnable(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void run()
	{
		video.mediaPicker = new MediaPickerHelper(video, video.currentUri);
	}
}
