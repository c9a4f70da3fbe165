/*
 * Watches for an alarm-alert broadcast, stores the alarm it describes, and sends snooze or dismiss
 * requests back for that alarm. A caller registers with startMonitor. The inner AlarmReceiver
 * copies the alarm id, time and description into the helper's fields and then calls the listener.
 * getTimeAndDescription, snoozeAlarm and dismissAlarm read those fields, so they describe the most
 * recently received alert. stopMonitor unregisters the receiver; a later startMonitor can then
 * register a new one.
 */
package com.htc.video.utilities.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.htc.video.AppResources;
import com.htc.video.utilities.Constants;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.text.DateFormat;

public class AlarmHelper {

	private static final String TAG = "AlarmHelper";

	/**
	 * Called from AlarmReceiver.onReceive after the helper's fields have been updated, so
	 * getAlarmTime and getTimeAndDescription already reflect the new alert.
	 */
	public interface AlarmListener {
		public void onAlarm(AlarmHelper helper);
	}

	private Context context = null;
	/**
	 * alarmId, alarmTime and description are overwritten by every accepted alert. Until the first
	 * alert they stay at 0, 0 and "".
	 */
	private int alarmId = 0;
	private long alarmTime = 0;
	private String description = "";
	private AlarmReceiver receiver = null;
	private AlarmListener listener = null;

	public AlarmHelper(Context context) {
		this.context = context;
	}

	/**
	 * True only when Constants.isChina() returns true and the named package is installed;
	 * otherwise the package lookup is skipped.
	 */
	public static boolean isWorldClockInstalled(Context context) {
		boolean isWorldClock = Constants.isChina();

		if (isWorldClock) {
			isWorldClock = isPackageExisted(context, "com.htc.android.worldclock");
		}

		return isWorldClock;
	}

	/**
	 * getPackageInfo throws when the package is absent. Any exception therefore counts as "not
	 * installed" and yields false.
	 */
	private static boolean isPackageExisted(Context context, String targetPackage) {
		boolean retStatus = true;

		try {
			context.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			DebugLog.logWarning(TAG, "isPackageExisted(" + targetPackage + ") false");
			retStatus = false;
		}

		if (retStatus) {
			DebugLog.logWarning(TAG, "isPackageExisted(" + targetPackage + ") true");
		}

		return retStatus;
	}

	/**
	 * IllegalArgumentException from unregistering a receiver that is not registered is logged and
	 * swallowed. The field is cleared in every case so that startMonitor registers afresh.
	 */
	public void stopMonitor() {
		DebugLog.logWarning(TAG, "[stopMonitor]");

		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				DebugLog.logInfoException(TAG, e);
			}
		}
		receiver = null;
	}

	/**
	 * The listener is replaced on every call, but only the first call since the last stopMonitor
	 * registers a receiver. Senders must hold the given permission for their broadcast to be
	 * delivered.
	 */
	public void startMonitor(AlarmListener listener) {
		DebugLog.logWarning(TAG, "[startMonitor]");

		this.listener = listener;

		if (receiver == null) {
			IntentFilter intent_filter = new IntentFilter();
			intent_filter.addAction("com.htc.intent.action.alarmalert.inform");
			receiver = new AlarmReceiver();
			context.registerReceiver(receiver, intent_filter, "com.htc.permission.APP_DEFAULT", null);
		} else {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logWarning(TAG, "[startMonitor]someone called this twice?");
			}
		}
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public String getDefaultAlarmName() {
		String ret = "";
		Resources resource = null;
		if(context != null) {
			resource = context.getResources();
		}

		try {
			ret = resource.getString(AppResources.string.nn_alarm);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Formats the stored time with the device's time format and appends the description on a new
	 * line when it is non-empty, e.g. "7:30 AM\nWake up". It returns "" when no formatter or
	 * result is available.
	 */
	public String getTimeAndDescription() {
		String result = "";
		java.text.DateFormat formatter = android.text.format.DateFormat.getTimeFormat(context);

		if (formatter == null) {
			result = "";
		} else {
			result = formatter.format(getAlarmTime());
			if (result == null) {
				result = "";
			} else {
				if (description != null && description.length() > 0) {
					result += "\n" + description;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the id and description stored by the last received alert; before any alert the id sent
	 * is 0.
	 */
	public void snoozeAlarm() {
		DebugLog.logInfo(TAG, "snoozeAlarm - send ACTION_STOP_ALARM");

		if (context != null) {
			Intent myIntent = new Intent("com.htc.intent.action.snooze.dismiss.receive");
			if (myIntent != null) {
				myIntent.putExtra("alert_type", "alarm_action");
				myIntent.putExtra("alarm_id", alarmId);
				myIntent.putExtra("alarm_description", description);
				myIntent.putExtra("alarm_action", "snooze");

				context.sendBroadcast(myIntent);
			}
		}
	}

	public void dismissAlarm() {
		DebugLog.logInfo(TAG, "dismissAlarm - send ACTION_STOP_ALARM");

		if (context != null) {
			Intent myIntent = new Intent("com.htc.intent.action.snooze.dismiss.receive");
			if (myIntent != null) {
				myIntent.putExtra("alert_type", "alarm_action");
				myIntent.putExtra("alarm_id", alarmId);
				myIntent.putExtra("alarm_action", "dismiss");

				context.sendBroadcast(myIntent);
			}
		}
	}

	/** Our AlarmReceiver to receive broadcast Intent
	 * @see AlarmHelper
	 * */
	class AlarmReceiver extends BroadcastReceiver {

		/**
		 * Intents are ignored while no listener is set. Missing extras fall back to 0 for the id
		 * and time and to null for the description, and these values still overwrite the stored
		 * ones.
		 */
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action != null && listener != null) {
				if(DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "AlarmReceiver : " + action);
				}
				if (action.equals("com.htc.intent.action.alarmalert.inform")) {
					DebugLog.logDebug(TAG, "ACTION_ALARM_ALERT");
					//description, alarmTime, time
					int id = intent.getIntExtra("alarm_id", 0);
					String description = intent.getStringExtra("alarm_description");
					long time = intent.getLongExtra("alarm_time", 0);

					DebugLog.logInfo(TAG, android.text.format.DateFormat.format("a hh:mm", time).toString());

					//update alarm time and description
					alarmId = id;
					alarmTime = time;
					AlarmHelper.this.description = description;

					if (listener != null) {
						listener.onAlarm(AlarmHelper.this);
					}
				}
			}
		}
	};
}
