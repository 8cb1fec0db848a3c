package com.ue.box.hybrid.plugin.bdmap.util;

import org.json.JSONArray;

public class Utils {

	/**
	 * The entry at index as text (an object as its JSON), or null when there is none.
	 */
	public static String getString(JSONArray array, int index) {
		return array.isNull(index) ? null : array.optString(index);
	}
}
