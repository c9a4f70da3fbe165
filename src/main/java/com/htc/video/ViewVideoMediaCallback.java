package com.htc.video;

import com.htc.video.utilities.Constants;
import com.htc.video.utilities.MessageHelper;
import com.htc.video.utilities.alarm.AlarmHelper;

class ViewVideoMediaCallback implements AlarmHelper.AlarmListener
{
	final ViewVideo video;
	
	ViewVideoMediaCallback(final ViewVideo video)
	{
		this.video = video;
	}
	
	@Override
	public void onAlarm(AlarmHelper alarmHelper)
	{
		// Only acts while streaming with the world clock installed. The pause also needs SKU 26 and
		// a player state above zero (not stopped).
		if (AlarmHelper.isWorldClockInstalled(video) && video.isStreaming()) {
			MessageHelper.sendMessage(2, video.uiHandler);
			if (Constants.isSku26() && video.controller != null && video.controller.getPlayerState() > 0) {
				video.controller.pause();
			}
			video.handleUiAction(9);
		}
	}
}
