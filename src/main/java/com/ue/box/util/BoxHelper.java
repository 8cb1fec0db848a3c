/*
 * Builds the app's external files directory path, ending in a slash.
 */
package com.ue.box.util;

import android.content.Context;

public class BoxHelper {
	public static String getPackagePath(Context context) {		
		return context.getExternalFilesDir(null).getPath() + "/";
	}
}
