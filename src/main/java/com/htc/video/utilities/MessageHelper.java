/*
 * Thin wrappers that build a Message with the given what code and then send it to, or remove it
 * from, a Handler; a null handler makes each call do nothing.
 */
package com.htc.video.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageHelper {

	/**
	 * The value travels in a Bundle under the key int, so the receiver reads it with
	 * getData().getInt("int").
	 */
	public static void sendMessageWithData(int what, int value, Handler handler) {
		Message msg = new Message();
		msg.what = what;

		Bundle bundle = new Bundle();
		bundle.putInt("int", value);
		msg.setData(bundle);

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public static void sendMessage(int what, Handler handler) {
		Message msg = new Message();
		msg.what = what;

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public static void sendDelayedMessage(int what, Handler handler,
			int delayTime) {
		Message msg = new Message();
		msg.what = what;

		if (handler != null) {
			handler.sendMessageDelayed(msg, delayTime);
		}
	}

	public static void removeMessages(int what, Handler handler) {
		if (handler != null) {
			handler.removeMessages(what);
		}
	}

}
