package com.ue.box.connection.sangfor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved VPN settings.
 */
public class VPNXmlUtils {
	public static final String VPN_ADDRESS = "VPN_ADDRESS";
	public static final String VPN_USER = "VPN_USER";
	public static final String VPN_PASSWORD = "VPN_PASSWORD";
	public static final String VPN_SHOW_SETTING = "VPN_SHOW_SETTING";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("VPN_SETTING", Context.MODE_PRIVATE);
	}

	public static String getVPNShowSetting(Context context) {
		return get(context, VPN_SHOW_SETTING);
	}

	public static String get(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void save(Context context, String address, String user, String password) {
		getPreferences(context).edit().putString(VPN_ADDRESS, address).putString(VPN_USER, user)
				.putString(VPN_PASSWORD, password).commit();
	}
}
