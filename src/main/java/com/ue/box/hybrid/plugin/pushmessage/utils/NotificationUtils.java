package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

	/**
	 * Posts a notification whose tap broadcasts the extras to receiver.
	 */
	public static void notify(Context context, int icon, int id, String title, String text, Class<?> receiver,
			HashMap<String, Object> extras) {
		Intent intent = new Intent(context, receiver);
		for (Map.Entry<String, Object> entry : extras.entrySet()) {
			intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setContentTitle(title)
				.setContentText(text).setContentIntent(pendingIntent).setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}
}
