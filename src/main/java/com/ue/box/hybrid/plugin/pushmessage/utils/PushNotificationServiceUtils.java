/*
 * Schedules and cancels a repeating alarm that starts RefreshDataService, and checks whether a
 * service class is running. startService and stopService build the same PendingIntent, with
 * request code 0 and the same intent. That lets stopService's cancel match the alarm that
 * startService set.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import xsf.util.StringHelper;

public class PushNotificationServiceUtils {

	/**
	 * Returns false for a null context or empty class name; otherwise scans every running service
	 * for an exact class-name match.
	 */
	public static boolean serviceRunning(Context context, String className) {
		if (context == null)
			return false;
		if (StringHelper.isNotNullAndEmpty(className)) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : activityManager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (className.equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static void startService(Context context) {

		Intent intent = new Intent(context, RefreshDataService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, 0);
		
		// The first trigger is the current elapsed time, so the service fires immediately and then
		// repeats.
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Any earlier schedule is cleared before the new interval is applied.
		am.cancel(pendingIntent);

		// 设置定时运行
		long time = XmlUtils.getMessageTime(context);
		// The interval is in milliseconds and the alarm wakes the device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, time, pendingIntent);
	}

	public static void stopService(Context context) {
		// This intent and request code must stay identical to startService's, or cancel will not
		// find the alarm.
		Intent intent = new Intent(context, RefreshDataService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
}
