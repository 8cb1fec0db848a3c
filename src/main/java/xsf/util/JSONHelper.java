package xsf.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	public static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			Log.e(e);
		}
	}

	/**
	 * Null when the key is missing.
	 */
	public static String getString(JSONObject object, String key) {
		return object.optString(key, null);
	}

	public static long getLong(JSONObject object, String key, long defaultValue) {
		return object.optLong(key, defaultValue);
	}
}
