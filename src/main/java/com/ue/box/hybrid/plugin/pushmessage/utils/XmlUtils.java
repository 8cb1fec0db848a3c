/*
 * Reads and writes the push-message settings in the private "PUSH_MESSAGE" preferences. It holds
 * the refresh interval, the server action path and the last seen message id. Each save commits
 * synchronously, so a read that follows the save sees the new value.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlUtils {

	/**
	 * Stores the alarm interval in milliseconds, which PushNotificationServiceUtils.startService
	 * reads back.
	 */
	public static void saveMessageTime(Context context, long time){
		SharedPreferences preferences = context.getSharedPreferences(
				"PUSH_MESSAGE", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PUSH_MESSAGE_REFRESH_TIME",
				time);
		// commit blocks until the value is written, which lets startService read it straight
		// after.
		editor.commit();
	}
	
	/**
	 * Defaults to Configuration.TIME_DATA_REFRESH when no interval was saved.
	 */
	public static long getMessageTime(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				"PUSH_MESSAGE", Context.MODE_PRIVATE);

		return preferences.getLong("PUSH_MESSAGE_REFRESH_TIME",
				Configuration.TIME_DATA_REFRESH);
	}
	
	/**
	 * Stores the path that RefreshDataService appends to its base URL.
	 */
	public static void saveMessageAction(Context context, String action){
		SharedPreferences preferences = context.getSharedPreferences(
				"PUSH_MESSAGE", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PUSH_MESSAGE_ACTION",
				action);
		editor.commit();
	}
	
	/**
	 * Returns "" when unset.
	 */
	public static String getMessageAction(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				"PUSH_MESSAGE", Context.MODE_PRIVATE);

		return preferences.getString("PUSH_MESSAGE_ACTION", "");
	}
	
	/**
	 * Records the last processed messageId to suppress duplicate notifications.
	 */
	public static void saveMessageId(Context context, String id){
		SharedPreferences preferences = context.getSharedPreferences(
				"PUSH_MESSAGE", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PUSH_MESSAGE_ID",
				id);
		editor.commit();
	}
	
	/**
	 * Returns "" when unset, so callers can compare it without a null check.
	 */
	public static String getMessageId(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				"PUSH_MESSAGE", Context.MODE_PRIVATE);

		return preferences.getString("PUSH_MESSAGE_ID", "");
	}
}
