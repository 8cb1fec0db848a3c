/*
 * Holds small static helpers for strings, URLs, Bundles and Wi-Fi checks. isConnectedVpn and
 * isConnected both read the active network and, only on Wi-Fi, turn the packed IPv4 address into
 * dotted text. isConnectedVpn matches that text against one configured filter, while isConnected
 * matches it against the key names read by initAssetWifi from the asset wifis.properties.
 */
package com.ue.box.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ue.asf.Dictionary;
import com.ue.box.config.Config;
import com.ue.oa.util.FileHelperEx;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.PropertyUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import xsf.util.Log;
import xsf.util.StringHelper;

public class Utils {
	/**
	 * dictionary 转换为 Bundle
	 */
	public static Bundle dict2Bundle(Dictionary dict) {
		// A null dictionary yields an empty Bundle rather than null. Every value is stored as a
		// string, whatever its original type.
		Bundle bundle = new Bundle();
		if (dict != null) {
			Set<String> keySet = dict.keySet();
			Iterator<String> iter = keySet.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = dict.getString(key);
				bundle.putString(key, val);
			}
		}
		return bundle;
	}

	/**
	 * 修剪xml，去除不合法的xml结尾符
	 */
	public static String trimXmlBlank(String str) {
		if (str != null) {
			int lastIndex = str.lastIndexOf(">");
			// Cuts everything after the last '>'. For example, "<a/>\r\n " becomes "<a/>". A
			// string with no '>' (index -1) or with '>' only at index 0 is returned unchanged.
			if (lastIndex > 0) {
				try {
					str = str.substring(0, lastIndex + 1);	
				} catch (Exception e) {
					Log.e(e);
				}
			}
		} else {
			str = "";
		}
		return str;
	}

	public static boolean isQualifiedUrl(String url) {
		boolean r = false;
		if (StringHelper.isNotNullAndEmpty(url)) {
			String s = url.toLowerCase(Locale.ENGLISH);
			if (s.startsWith("http://") || s.startsWith("https://")) {
				r = true;
			}
		}
		return r;
	}

	public static boolean isUri(String url) {
		boolean r = false;
		if (StringHelper.isNotNullAndEmpty(url)) {
			String s = url.toLowerCase(Locale.ENGLISH);
			if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://")) {
				r = true;
			}
		}
		return r;
	}

	public static String trim(String str) {
		return str != null ? str.trim() : "";
	}

	public static String nullToEmpty(String str) {
		return trim(str);
	}

	public static String truncate(String str, int truncateSize) {
		// Null and strings no longer than the limit come back as they were. For example, "abcdef"
		// with size 4 gives "abcd".
		if (str != null && str.length() > truncateSize) {
			return str.substring(0, truncateSize);
		} else {
			return str;
		}
	}

	public static boolean isConnectedVpn(Context context) {
		// Starts as true, so a missing connectivity service, no network or a non-Wi-Fi network all
		// report a VPN connection.
		boolean result = true;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			result = true;
		} else {
			String ip = "";
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiMan.getConnectionInfo();
				info.getMacAddress();
				info.getSSID();
				int ipInt = info.getIpAddress();
				if (ipInt != 0) {
					ip = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
				}
				// the filtered IP means the device is not on the VPN
				if (StringHelper.isNotNullAndEmpty(ip) && StringHelper.isNotNullAndEmpty(Config.FILTER_CONNECTED_IP) && ip.indexOf(Config.FILTER_CONNECTED_IP) > -1) {
					result = false;
				}
			}
			// Logs the IP, the filter and whether filtering applied on every call that has a
			// connectivity service, including when the network is not Wi-Fi.
			String temp = "================WIFI_IP地址============\n";
			temp += "WIFI_IP:+" + ip + "\n";
			String filter = "不使用过滤";
			if (!result) {
				filter = "使用过滤";
			}
			temp += "过滤" + "IP:" + Config.FILTER_CONNECTED_IP + "\n";
			temp += filter + Config.FILTER_CONNECTED_IP + "\n";
			temp += "================WIFI_IP地址============\n";
			LogUtil.printLog(temp);
		}
		return result;
	}

	public static boolean isConnected(final Context context) {
		// True only when the device is on Wi-Fi with a non-zero address that contains one of the
		// asset entries. Any other case, including an empty asset list, gives false.
		boolean result = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			result = false;
		} else {
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiMan.getConnectionInfo();
				int ipInt = info.getIpAddress();
				String ip = "";
				if (ipInt != 0) {
					ip = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
				}
				if (StringHelper.isNotNullAndEmpty(ip)) {
					// The asset file is read again on every call. Entries are tested in set order,
					// and the first substring hit ends the loop.
					List<String> list = initAssetWifi(context);
					if (list != null && list.size() > 0) {
						for (String w : list) {
							if (ip.indexOf(w) > -1) {
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	public static List<String> initAssetWifi(Context context) {
		// Only the property key names are used, and their values are ignored. Each key is trimmed,
		// so "  10.1.  =x" contributes "10.1.". If the file cannot be parsed into properties, an
		// empty list is returned.
		InputStream inputStream = FileHelperEx.getAssetsFileInputStream(context, "wifis.properties");
		Reader input = new InputStreamReader(inputStream);
		List<String> result = new ArrayList<String>();
		Properties props = PropertyUtil.loadProperties(input);
		if (props != null) {
			Set<String> names = props.stringPropertyNames();
			for (String name : names) {
				if (name != null) {
					name = name.trim();
				}
				result.add(name);
			}
		}
		return result;
	}
}
