package com.ue.box;

import android.app.Activity;

import com.ue.asf.app.ASFApplication;
import com.ue.box.util.Utils;

/**
 * Opens the app's pages through the screen's agency.
 */
public class Box {
	private final BoxAgency agency;

	public Box(Activity activity, BoxAgency agency) {
		this.agency = agency;
	}

	public void goIndex() {
		agency.loadUrl(ASFApplication.WWW_BASE + ASFApplication.INDEX_URL);
	}

	/**
	 * A full url as is, otherwise a page under WWW_BASE.
	 */
	public void goUrl(String url) {
		agency.loadUrl(Utils.isUri(url) ? url : ASFApplication.WWW_BASE + url);
	}

	public void goAbout() {
		goUrl("about.html");
	}
}
