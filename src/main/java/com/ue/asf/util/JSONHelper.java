package com.ue.asf.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper extends xsf.util.JSONHelper {

	public static String getString(JSONObject object, String key, String defaultValue) {
		return object.optString(key, defaultValue);
	}

	public static int getInt(JSONObject object, String key, int defaultValue) {
		return object.optInt(key, defaultValue);
	}

	/**
	 * Null when the key is missing or not an array.
	 */
	public static JSONArray getJSONArray(JSONObject object, String key) {
		return object.optJSONArray(key);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array.optJSONObject(index);
	}
}
