/*
 * Server helper built around an Android context. getServerDateTime shifts the local clock by
 * ASFApplication.TIME_OFFSET to estimate server time. activity builds a URL from a string
 * resource, fills in the user and device placeholders, and fetches it with HttpClientEx.doGet.
 */
package com.ue.box.server;

import android.content.Context;

import com.ue.asf.Value;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClientEx;

import java.util.Date;

import xsf.util.DateHelper;
import xsf.util.Log;

public class Server {

	HttpClientEx httpClient = new HttpClientEx();
	private Context context;

	public Server(Context context) {
		this.context = context;
	}

	public String getServerDateTime() {
		Date now = new Date();
		// For example, an offset of 5000 ms makes the reported time 5 seconds ahead of the local
		// clock.
		long time = now.getTime() + ASFApplication.TIME_OFFSET;
		Date offsetDate = new Date(time);
		String dateTime = DateHelper.formatDateTime(offsetDate);
		Log.i(ASFApplication.ID, "Server Time:" + dateTime);
		return dateTime;
	}

	public String send(String url, String jsonData) {
		return null;
	}

	public void close() {

	}

	public String activity2() {
		return null;
	}

	public String activity() {
		// The resource id comes from converting ASFApplication.ACTIVITY_URL with Value.getInt.
		String activtyUrl = context.getString(Value
				.getInt(ASFApplication.ACTIVITY_URL));
		String result = null;
		// Without a URL or user id, no request is made and null is returned.
		if (activtyUrl != null && ASFApplication.USER_ID != null) {
			activtyUrl = activtyUrl.replace("[UID]", ASFApplication.USER_ID);

			// Without a device id, the "[DEVICE_ID]" placeholder stays in the URL.
			if (ASFApplication.DEVICE_ID != null) {
				activtyUrl = activtyUrl.replace("[DEVICE_ID]",
						ASFApplication.DEVICE_ID);
			}

			result = HttpClientEx.doGet(activtyUrl);
		}
		return result;
	}
}
