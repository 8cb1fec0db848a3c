package com.ue.box.app;

import com.syc.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.connection.ConnectionManager;
import com.ue.box.connection.sangfor.SangforVPNManager;
import com.ue.box.util.BoxHelper;
import com.ue.datasync.SyncManager;

public class BoxApplication extends ASFApplication {
	public static SyncManager syncManager;
	public static ConnectionManager connectionManager;
	public static String ORGANIZE_ID;
	public static String PUSH_MESSAGE_URL = "http://localhost:8080/box/";
	/**
	 * The web base; [PACKAGE_EXTERNAL_WORK_PATH] or [EXTERNAL_WORK_PATH] in it stands for that dir.
	 */
	public static String WWW_BASE_ORIGINAL = "file:///android_asset/www/";
	public static int TASK_ID;
	public static String LOADING_IMAGE = "splash";
	public static boolean FADE_SPLASH_SCREEN = true;
	public static String TEMP_INDEX_URL = INDEX_URL;

	@Override
	public void onCreate() {
		super.onCreate();
		LOGO_RESID = R.drawable.icon;
		WWW_BASE = WWW_BASE_ORIGINAL.replace("[PACKAGE_EXTERNAL_WORK_PATH]", "file://" + BoxHelper.getPackagePath(this))
				.replace("[EXTERNAL_WORK_PATH]", "file://" + getExternalWorkDir());
		syncManager = new SyncManager(this);
		connectionManager = new SangforVPNManager();
	}
}
