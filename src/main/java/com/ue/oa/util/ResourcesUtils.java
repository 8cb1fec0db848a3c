package com.ue.oa.util;

import android.content.Context;

public class ResourcesUtils {

	/**
	 * 0 when the app has no such resource.
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
