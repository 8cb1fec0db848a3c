package com.ue.oa.user.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingXmlDAO {
	private static final String FIRST_LOGIN = "FIRST_LOGIN";
	private final SharedPreferences preferences;

	private SettingXmlDAO(Context context) {
		preferences = context.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
	}

	public static SettingXmlDAO getInstance(Context context) {
		return new SettingXmlDAO(context);
	}

	/**
	 * True until setFirstLogin(false).
	 */
	public boolean isFirstLogin() {
		return preferences.getBoolean(FIRST_LOGIN, true);
	}

	public void setFirstLogin(boolean firstLogin) {
		preferences.edit().putBoolean(FIRST_LOGIN, firstLogin).commit();
	}
}
