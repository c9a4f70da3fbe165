package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The manager's main-thread handler: 10001 applies the state in arg1, 10002 reports the playing
 * position.
 */
class ServiceManagerHandler extends Handler {
	final HtcDLNAServiceManager manager;

	ServiceManagerHandler(HtcDLNAServiceManager serviceManager) {
		super(Looper.getMainLooper());
		manager = serviceManager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10001) {
			manager.setState(msg.arg1, true, true);
		} else if (msg.what == 10002) {
			manager.updatePlayingPosition();
		}
	}
}
