package com.ue.oa.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import xsf.util.Log;

public class PropertyUtil {

	/**
	 * Null when the reader fails.
	 */
	public static Properties loadProperties(Reader reader) {
		Properties properties = new Properties();
		try {
			properties.load(reader);
			return properties;
		} catch (IOException e) {
			Log.e(e);
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				Log.e(e);
			}
		}
	}
}
