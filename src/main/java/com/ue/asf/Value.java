package com.ue.asf;

import xsf.util.StringHelper;

public class Value {

	public static boolean getBoolean(Object value, boolean defaultValue) {
		if (value == null || StringHelper.isNullOrEmpty(value.toString())) {
			return defaultValue;
		}
		return Boolean.parseBoolean(value.toString());
	}

	/**
	 * 0 when the value is not a number.
	 */
	public static int getInt(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
