package com.ue.box.util;

import android.content.Context;
import android.view.View;

import com.ue.oa.util.ResourcesUtils;

public class SplashBagUtils {

	/**
	 * Sets the splash image as the view's background.
	 */
	public static void setSplashBag(Context context, View view) {
		if (view != null) {
			view.setBackgroundResource(ResourcesUtils.getResourceId(context, "splash", "drawable"));
		}
	}
}
