package com.ue.box.hybrid.plugin.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ue.box.app.BoxApplication;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.cordova.plugin.StorePlugin;

/**
 * Handles only the ORGANIZE_ID key, kept in memory in BoxApplication.ORGANIZE_ID; every other key
 * goes to StorePlugin.
 */
public class StorePluginEx extends StorePlugin {

	private String resultData;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		// The key is read up front; the value is optional, so get and remove may pass the key alone.
		String key = args.getString(0);
		String value = args.optString(1);

		boolean ret = false;

		if (!"ORGANIZE_ID".equals(key)) {
			ret = super.execute(action, args, callbackContext);
		} else {
			ret = true;
			Activity activity = cordova.getActivity();

			if ("set".equals(action) && args.length() == 2) {
				if ("ORGANIZE_ID".equals(key)) {
					BoxApplication.ORGANIZE_ID = value;
				}
			} else if ("get".equals(action) && args.length() > 0) {
				resultData = BoxApplication.ORGANIZE_ID;
			} else if ("remove".equals(action) && args.length() == 1) {
				String removeKey = args.getString(0);
				if ("ORGANIZE_ID".equals(removeKey)) {
					BoxApplication.ORGANIZE_ID = null;
				}
			}

			// clear is checked on its own and only for ORGANIZE_ID; it wipes the "deptId"
			// preferences and resets the id.
			if ("clear".equals(action)) {
				SharedPreferences.Editor editor = activity.getSharedPreferences("deptId", Context.MODE_PRIVATE)
						.edit();
				editor.clear();
				editor.commit();
				BoxApplication.ORGANIZE_ID = null;
			}

			// Every ORGANIZE_ID action replies success; resultData is a field, so non-get replies
			// carry the last value read by get, or null. The reply and its callback are taken now,
			// before a later call replaces them.
			final String reply = resultData;
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					complete(callbackContext, true, reply);
				}
			});

		}

		return ret;
	}

	@SuppressWarnings("deprecation")
	private void complete(CallbackContext callbackContext, boolean result, Object message) {
		if (callbackContext != null) {
			if (result) {
				if (message instanceof JSONObject) {
					callbackContext.success((JSONObject) message);
				} else {
					callbackContext.success((String) message);
				}
			} else {
				if (message instanceof JSONObject) {
					callbackContext.error((JSONObject) message);
				} else {
					callbackContext.error((String) message);
				}
			}
		}
	}
}
