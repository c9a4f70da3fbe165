package com.htc.video;

import com.htc.video.utilities.network.NetworkCheck;

class ViewVideoTimeoutListener implements NetworkCheck.OnAirplaneModeListener
{
	final ViewVideo video;
	
	ViewVideoTimeoutListener(ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onAirplaneModeChanged()
	{
		// Stops only non-local-host streams, and only when a controller exists.
		if (video.controller != null && video.isStreaming() && !video.isLocalHost()) {
			video.controller.stop();
			video.handleUiAction(16);
		}
	}
}
