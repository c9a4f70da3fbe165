package com.htc.video.utilities;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	/**
	 * One Toast is reused for the process, so new text replaces the visible message instead of
	 * queuing another. It keeps the application context.
	 */
	private static Toast toast = null;

	public static void showToast(Context context, String string) {
		if (context == null || string == null) {
			return;
		}

		if (toast == null) {
			Toast temp = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
			temp.show();
			toast = temp;
		} else {
			toast.setText(string);
			toast.show();
		}
	}

}
