package com.ue.box.connection.sangfor;

import android.content.Context;
import android.content.Intent;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.ConnectionManager;

import java.util.Observable;

import vpn.gateway.VPNGateway;
import xsf.Result;

/**
 * Logs in to the VPN gateway with the saved settings; a success is also told to the observers of
 * getVPNAuth().
 */
public class SangforVPNManager implements ConnectionManager {
	private final VPNAuth vpnAuth = new VPNAuth();

	public VPNAuth getVPNAuth() {
		return vpnAuth;
	}

	public static void startVPNSetting(Context context) {
		context.startActivity(new Intent(context, VPNSettingActivity.class));
	}

	@Override
	public void connection(Context context, final ConnectionListening listening) {
		final String address = VPNXmlUtils.get(context, VPNXmlUtils.VPN_ADDRESS);
		final String user = VPNXmlUtils.get(context, VPNXmlUtils.VPN_USER);
		final String password = VPNXmlUtils.get(context, VPNXmlUtils.VPN_PASSWORD);
		TaskPoolExecutor.getInstance().execute(new TaskItem() {
			int errorType;

			@Override
			public void doing() {
				errorType = VPNGateway.login(address, user, password);
			}

			@Override
			public void update(Result result) {
				if (errorType == VPNGateway.SUCCESS) {
					Constants.VPN_USER = user;
					vpnAuth.onResult(errorType);
				}
				listening.connection(errorType);
			}
		});
	}

	public static class VPNAuth extends Observable {

		void onResult(int errorType) {
			setChanged();
			notifyObservers(errorType);
		}
	}
}
