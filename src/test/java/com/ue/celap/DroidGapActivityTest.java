/*
 * Tests DroidGapActivity: which page the URL extra opens, the home and exit menu items, back-key
 * handling, and saving the launch URI as SCHEME_URL. It also covers project flags that reload
 * INDEX on resume or after a load error. The Beijing test shortens the static refresh period and
 * restores it in finally.
 */
package com.ue.celap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.ue.asf.app.ASFApplication;
import com.ue.box.AppTest;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DroidGapActivityTest extends AppTest {

	private static String schemeUrl() {
		// SCHEME_URL is stored in the preferences file named after ASFApplication.ID.
		return app().getSharedPreferences(ASFApplication.ID, Context.MODE_PRIVATE).getString("SCHEME_URL", null);
	}

	@Test
	public void menuHomeReloadsIndexAndExitFinishes() {
		DroidGapActivity main = startMain(new Intent().putExtra("URL", "about.html"));
		assertTrue(shadowOf(main).clickMenuItem(DroidGapActivity.ITEM_HOME_ID));
		assertEquals(INDEX, loadedUrl(main));
		assertFalse(main.isFinishing());
		assertTrue(shadowOf(main).clickMenuItem(DroidGapActivity.ITEM_EXIT_ID));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyIsConsumedAndScreenStays() {
		DroidGapActivity main = startMain(new Intent());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
	}

	@Test
	public void urlExtraOpensThatPage() {
		assertEquals("https://example.org/a.html",
				loadedUrl(startMain(new Intent().putExtra("URL", "https://example.org/a.html"))));
		// Absolute URLs load as given, relative names resolve under the bundled www folder, and
		// any other extra falls back to INDEX.
		assertEquals("file:///android_asset/www/about.html", loadedUrl(startMain(new Intent().putExtra("URL", "about.html"))));
		assertEquals(INDEX, loadedUrl(startMain(new Intent().putExtra("OTHER", "x"))));
	}

	@Test
	public void launchUriIsSavedAsSchemeUrl() {
		String uri = "gddxteacher://open?logname=zhang&userId=7";
		startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		assertEquals(uri, schemeUrl());
		startMain(new Intent());
		// A launch without a URI overwrites the saved value with an empty string instead of
		// keeping the old one.
		assertEquals("", schemeUrl());
	}

	@Test
	public void shGbypReloadsIndexOnResume() {
		Project.PROJECT_SH_GBYP = true;
		ActivityController<DroidGapActivity> controller = Robolectric
				.buildActivity(DroidGapActivity.class, new Intent().putExtra("URL", "about.html")).setup();
		// Under this flag, a pause and resume alone replace about.html with INDEX.
		controller.pause().resume();
		assertEquals(INDEX, loadedUrl(controller.get()));
	}

	@Test
	public void beijingReloadsIndexAfterLoadErrorUntilSplashHides() throws Exception {
		Project.PROJECT_BEIJING_ZY_DX = true;
		long period = Config.TIME_DATA_REFRESH_INDEX;
		Config.TIME_DATA_REFRESH_INDEX = 100;
		try {
			final DroidGapActivity main = startMain(new Intent());
			String errorUrl = "file:///android_asset/www/error_transition.html";
			// A reported load error first shows the error transition page, then INDEX after the
			// shortened 100 ms period.
			main.onMessage("onReceivedError", new JSONObject().put("errorCode", -2).put("description", "x").put("url", "http://127.0.0.1:1/"));
			assertEquals(errorUrl, loadedUrl(main));
			await(() -> INDEX.equals(loadedUrl(main)));
			// Once the splash is hidden, a loaded error page is left alone: the 300 ms sleep spans
			// three periods with no reload.
			main.onMessage("splashscreen", "hide");
			main.loadUrl(errorUrl);
			Thread.sleep(300);
			assertEquals(errorUrl, loadedUrl(main));
		} finally {
			Config.TIME_DATA_REFRESH_INDEX = period;
		}
	}

	@Test
	public void vpnSettingShowClearsFirstLogin() {
		Feature.FEATURE_VPN_SETTING_SHOW = true;
		startMain(new Intent());
		assertFalse(SettingXmlDAO.getInstance(app()).isFirstLogin());
	}
}
