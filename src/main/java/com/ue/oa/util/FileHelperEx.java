package com.ue.oa.util;

import android.content.Context;

import com.ue.asf.util.FileHelper;

import java.io.IOException;
import java.io.InputStream;

import xsf.util.Log;

public class FileHelperEx extends FileHelper {

	/**
	 * Null when the asset is missing.
	 */
	public static InputStream getAssetsFileInputStream(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			Log.e(e);
			return null;
		}
	}
}
