package com.ue.rkpad;

import com.ue.asf.app.RefreshDataService;
import com.ue.box.config.Config;
import com.ue.box.util.ApkHelper;
import com.ue.datasync.util.NetworkUtils;

/**
 * Fetches the power schedule and sets its alarms.
 */
public class PowerManagerDataService extends RefreshDataService {

	@Override
	protected String getMessage() {
		return NetworkUtils.get(this, Config.POWER_MANAGER_DATA_URL);
	}

	@Override
	protected void onReceived(String json) {
		ApkHelper.startAlarm(this, json);
	}
}
