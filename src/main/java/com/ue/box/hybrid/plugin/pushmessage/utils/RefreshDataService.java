/*
 * Polls the server for push messages and turns new ones into notifications. getMessage performs an
 * HTTP GET on BoxApplication.PUSH_MESSAGE_URL joined with the saved action path. onReceived parses
 * the reply and compares its messageId with the last one stored in XmlUtils. For a new id, it
 * posts one notification per row that has both a title and content.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.content.Context;

import com.ue.asf.ID;
import com.ue.asf.Value;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.JSONHelper;
import com.ue.box.app.BoxApplication;
import com.ue.datasync.util.NetworkUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xsf.util.StringHelper;

public class RefreshDataService extends com.ue.asf.app.RefreshDataService {

	private DateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	 @Override
	    public void onCreate() {
	        super.onCreate();
	    }

	@Override
	protected String getMessage() {
		return getServerMessage(this);
	}
	
	private String getServerMessage(Context context) {
		String url = XmlUtils.getMessageAction(context);
		// Plain concatenation: with no saved action, the base URL alone is requested.
		url = BoxApplication.PUSH_MESSAGE_URL + url;
		return NetworkUtils.get(context, url);
	}

	@Override
	protected void onReceived(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			// A missing messageId gives "", and then nothing is shown.
			String remindId = JSONHelper.getString(obj, "messageId", "");
			String messageId = XmlUtils.getMessageId(this);
			if(StringHelper.isNotNullAndEmpty(remindId)){
				// getMessageId defaults to "", so this comparison never sees null.
				if(!messageId.equals(remindId)){
					//记录remindId
					XmlUtils.saveMessageId(this, remindId);
					// The id is saved before the rows are processed, so a repeated poll of the
					// same batch shows nothing.
					JSONArray array = JSONHelper.getJSONArray(obj, "rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = JSONHelper.getJSONObject(array, i);
                        String title = JSONHelper.getString(item, "title", "");
                        String fileMessage = JSONHelper.getString(item, "content", "");
                        String action = JSONHelper.getString(item, "action", "");
                        int type = JSONHelper.getInt(item, "type", Value.getInt(ID.get6bID()));
                        HashMap<String, Object> map = new HashMap<String, Object>();
                		// The click extra is added only when the row has a non-empty action.
                		if(StringHelper.isNotNullAndEmpty(action)){
                			map.put("URL", action);
                		}
                		// Rows lacking a title or content are skipped silently.
                		if(StringHelper.isNotNullAndEmpty(title) && StringHelper.isNotNullAndEmpty(fileMessage)){
            				NotificationUtils.notify(this, ASFApplication.LOGO_RESID, type, title, fileMessage, NotificationClickReceiver.class, map);
                		}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
