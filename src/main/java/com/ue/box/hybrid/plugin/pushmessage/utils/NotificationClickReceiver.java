package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ue.celap.DroidGapActivity;

/**
 * Opens the main screen with the tapped notification's extras.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent main = new Intent(context, DroidGapActivity.class);
		main.putExtras(intent);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(main);
	}
}
