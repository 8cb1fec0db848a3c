/*
 * Splash screen that passes its layout and a raw database resource to the base class, then decides
 * how the app's main DroidGapActivity is reached. onCreate sets the background, registers a
 * receiver that closes the splash on a finish broadcast, and starts project-specific helpers.
 * init() prepares directories and data, and may begin a VPN connection. When the VPN flow is
 * taken, the listening callback calls start(); otherwise go() calls it.
 */
package com.ue.box.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.syc.gd_dx_teacher.R;
import com.ue.asf.Value;
import com.ue.asf.activity.BaseSplashActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.sangfor.SangforVPNManager;
import com.ue.box.connection.sangfor.VPNXmlUtils;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.SplashBagUtils;
import com.ue.box.util.Utils;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;
import com.ue.oa.util.ResourcesUtils;

public class SplashActivity extends BaseSplashActivity {

	private FinshReceiver mFinshReceiver;
	/**
	 * Stays true unless the Zhejiang project check in init() clears it; go() reads the value
	 * init() leaves.
	 */
	private boolean isConnectedVpn = true;

	public SplashActivity() {
		super(R.layout.activity_flash, R.raw.database);
	}

	/**
	 * Result code 1 opens the main screen; any other code closes the splash.
	 */
	private ConnectionListening listening = new ConnectionListening() {

		@Override
		public boolean connection(int errorType) {
			// 1 表示连接成功
			if (errorType == 1) {
				SplashActivity.this.start();
				return true;
			}
			SplashActivity.this.finish();
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏保
		int layoutId = ResourcesUtils.getResourceId(this, "main", "id");
		View view = findViewById(layoutId);
		// 设置屏保
		SplashBagUtils.setSplashBag(this, view);
		initFinshReceiver();
		// Beijing project only: sets ApkHelper.IS_RUN_INSTALL to false, then starts the auxiliary
		// app checks, service and timer.
		if (Project.PROJECT_BEIJING_ZY_DX) {
			ApkHelper.IS_RUN_INSTALL = false;
			ApkHelper.startRefreshPowerManagerData(this);
			ApkHelper.checkAuxiliaryApp(this);
			ApkHelper.startAuxiliaryService(this);
			ApkHelper.startTimerAuxiliary(this);
		}

	}

	@Override
	protected void init() {
		mkdirs();
		// Skipped in offline data mode.
		if (!Feature.FEATURE_OFFLINE_DATA_MODE) {
			copyDataBase();
		}

		// A missing syncManager is only logged, and startup continues.
		if (BoxApplication.syncManager != null) {
			BoxApplication.syncManager.updateDatabase();
		} else {
			System.out.println("SplashActivity.init() syncManager is null");
		}

		boolean isFristLogin = SettingXmlDAO.getInstance(this).isFirstLogin();
		boolean showSetting = Value.getBoolean(VPNXmlUtils.getVPNShowSetting(this), false);
		if (Project.PROJECT_ZHEJ_DX) {
			isConnectedVpn = Utils.isConnectedVpn(this);
		}
		if (Feature.FEATURE_VPN && isConnectedVpn) {
			// Connects straight away when this is neither a first login nor a saved show-settings
			// flag, or when the setting screen feature is off. Otherwise the listener is
			// registered as an observer and the VPN setting screen opens.
			if ((!isFristLogin && !showSetting) || !Feature.FEATURE_VPN_SETTING_SHOW) {
				BoxApplication.connectionManager.connection(this, listening);
			} else {
				// The cast requires connectionManager to be the VPN manager class.
				if (listening != null) {
					((SangforVPNManager) BoxApplication.connectionManager).getVPNAuth().addObserver(listening);
				}
				SangforVPNManager.startVPNSetting(this);
			}
		}

	}

	public void start() {

		if (Feature.DEBUG) {
			System.out.println("[SplashActivity] start DroidGapActivity");
		}
		// Shenzhen project: without a network the dialog's only button closes the splash, and the
		// main screen is not opened.
		if (Project.PROJECT_SHENZHEN_DX) {
			if (!Utils.isConnected(this)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("提示");
				alert.setMessage(R.string.shenzhendx_dialog);
				alert.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SplashActivity.this.finish();
					}
				});
				alert.show();

			} else {
				startActivity(DroidGapActivity.class);
				finish();
			}
		} else {
			startActivity(DroidGapActivity.class);
			finish();
		}
	}

	@Override
	protected void go() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// With the VPN flow active the listener calls start(), so go() must not also call it.
		if (!Feature.FEATURE_VPN || !isConnectedVpn) {
			start();
		}

	}

	private void mkdirs() {
		// Each work root, internal and external, gets a "www" subfolder, plus the temp directory.
		FileHelper.mkdirs(new String[] { ASFApplication.getWorkDir(), ASFApplication.getWorkDir() + "www" });
		FileHelper.mkdirs(new String[] { ASFApplication.getExternalWorkDir(), ASFApplication.getExternalWorkDir() + "www" });
		FileHelper.mkdirs(new String[] { ASFApplication.getTempDir() });
	}

	private void initFinshReceiver() {
		mFinshReceiver = new FinshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.INTENT_ACTION_FINISH);
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		registerReceiver(mFinshReceiver, filter);
	}

	public class FinshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any Config.INTENT_ACTION_FINISH broadcast closes the splash.
			finish();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFinshReceiver != null) {
			unregisterReceiver(mFinshReceiver);
		}
	}

}
