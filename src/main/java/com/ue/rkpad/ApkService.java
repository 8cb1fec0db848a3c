package com.ue.rkpad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ue.box.util.ApkHelper;
import com.ue.box.util.RKPadPowerManager;

/**
 * Started by the power alarms: ACTION SHUT_DOWN puts the device to sleep, BOOT restarts it.
 */
public class ApkService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getStringExtra(ApkHelper.ACTION) : null;
		if (ApkHelper.POWER_MANAGER_SHUT_DOWN.equals(action)) {
			RKPadPowerManager.goToSleep(this);
		} else if (ApkHelper.POWER_MANAGER_BOOT.equals(action)) {
			RKPadPowerManager.reboot(this);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
