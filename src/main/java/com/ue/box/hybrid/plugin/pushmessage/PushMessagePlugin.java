/*
 * Cordova plugin that starts or stops periodic server polling for push messages. For
 * "startPushMessage" it parses a JSON options string, stores the server action path and refresh
 * interval through XmlUtils, then schedules the repeating alarm through
 * PushNotificationServiceUtils. "stopPushMessage" cancels that alarm. Replies go through complete,
 * which chooses success or error and a JSONObject or String payload. The callback, result flag and
 * reply object are fields shared by every call, and data is replaced at the start of each execute.
 */
package com.ue.box.hybrid.plugin.pushmessage;

import com.ue.asf.hybrid.Plugin;
import com.ue.box.hybrid.plugin.bdmap.util.Utils;
import com.ue.box.hybrid.plugin.pushmessage.utils.Configuration;
import com.ue.box.hybrid.plugin.pushmessage.utils.PushNotificationServiceUtils;
import com.ue.box.hybrid.plugin.pushmessage.utils.XmlUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.JSONHelper;
import xsf.util.StringHelper;

public class PushMessagePlugin extends Plugin {

	/**
	 * Callback of the most recent execute call, used by startPushMessage's error replies.
	 */
	private CallbackContext callbackContext;
	/**
	 * Only ever set to true, by stopPushMessage, so it starts false and stays true after the first
	 * stop.
	 */
	private boolean result;
	private JSONObject data;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		// Both fields are reset before dispatch so startPushMessage writes into this call's reply
		// object.
		this.callbackContext = callbackContext;
		data = new JSONObject();
		System.out.println(action);
		if ("startPushMessage".equals(action)) {
			startPushMessage(args);
		} else {
			if ("stopPushMessage".equals(action)) {
				result = true;
				JSONHelper.put(data, "message", "success");
				stopPushMessage();
			}

			// Reached for stopPushMessage and every other action; result is a field, so other
			// actions reply with its last stored value and an empty data object. The reply and its
			// callback are taken now, before a later call replaces them.
			final boolean ok = result;
			final JSONObject reply = data;
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					complete(callbackContext, ok, reply);
				}
			});
		}

		// Returning true makes Cordova treat every action name as handled.
		return true;
	}

	private void startPushMessage(JSONArray args) {
		String options = Utils.getString(args, 0);
		// A missing or empty options string produces no reply at all.
		if (StringHelper.isNotNullAndEmpty(options)) {
			try {
				JSONObject object = new JSONObject(options);
				String url = JSONHelper.getString(object, "action");
				// refreshTime falls back to 0 when absent, and 0 is treated as the default below.
				long time = JSONHelper.getLong(object, "refreshTime", 0);
				if(StringHelper.isNullOrEmpty(url)){
					JSONHelper.put(data, "message", "action 为空");
					complete(callbackContext, false, data);
				}else{
					// For example, {"action":"msg/list"} stores Configuration.TIME_DATA_REFRESH as
					// the interval.
					if(time == 0){
						time = Configuration.TIME_DATA_REFRESH;
					}
					// Both values are saved before the service starts, because startService reads
					// the interval from the same preferences.
					XmlUtils.saveMessageAction(cordova.getActivity(), url);
					XmlUtils.saveMessageTime(cordova.getActivity(), time);
					PushNotificationServiceUtils.startService(cordova.getActivity());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				JSONHelper.put(data, "message", e.getMessage());
				complete(callbackContext, false, data);
			}
		} 
	}
	
	private void stopPushMessage(){
		PushNotificationServiceUtils.stopService(cordova.getActivity());
	}

	@SuppressWarnings("deprecation")
	private void complete(CallbackContext callbackContext, boolean result, Object message) {
		// With a null callback, nothing is sent.
		if (callbackContext != null) {
			if (result) {
				// A JSONObject is sent as an object; any other message is cast to String.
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
