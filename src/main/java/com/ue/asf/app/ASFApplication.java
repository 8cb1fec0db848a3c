package com.ue.asf.app;

import android.app.Application;

import com.ue.asf.util.FileHelper;

public class ASFApplication extends Application {
	public static String ID = "gd_dx_teacher";
	public static int LOGO_RESID;
	public static String WWW_BASE = "file:///android_asset/www/";
	public static String INDEX_URL = "index.html";
	public static boolean IS_FIRST_RUNING = true;

	private static ASFApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static String getWorkDir() {
		return instance.getFilesDir().getPath() + "/";
	}

	public static String getExternalWorkDir() {
		return FileHelper.getSDPath() + ID + "/";
	}

	public static String getTempDir() {
		return getWorkDir() + "temp/";
	}

	public static String getDataBaseDir() {
		return instance.getDatabasePath(ID).getParent() + "/";
	}
}
