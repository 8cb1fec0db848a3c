package com.ue.box;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.ue.asf.app.ASFApplication;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Project;
import com.ue.box.connection.sangfor.Constants;
import com.ue.box.util.ApkHelper;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app under Robolectric; every flag and setting a test changes is put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String INDEX = "file:///android_asset/www/index.html";

	@After
	public void resetDeployment() throws Exception {
		for (Class<?> flags : new Class<?>[] { Feature.class, Project.class }) {
			for (Field flag : flags.getFields()) {
				flag.setBoolean(null, false);
			}
		}
		ASFApplication.INDEX_URL = BoxApplication.TEMP_INDEX_URL;
		BoxApplication.WWW_BASE_ORIGINAL = "file:///android_asset/www/";
		Constants.VPN_USER = null;
		BoxApplication.ORGANIZE_ID = null;
		if (ApkHelper.timer != null) {
			ApkHelper.timer.cancel();
		}
	}

	protected static BoxApplication app() {
		return (BoxApplication) RuntimeEnvironment.getApplication();
	}

	protected static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	protected static DroidGapActivity startMain(Intent intent) {
		return Robolectric.buildActivity(DroidGapActivity.class, intent).setup().get();
	}

	/** The activity that the last startActivity call opened, or null. */
	protected static Activity startNext() {
		idle();
		Intent next = shadowOf(app()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static String loadedUrl(Activity main) {
		idle();
		return shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Calls a plugin as cordova.js does through the bridge; answers the encoded replies. */
	protected static String exec(Activity main, String service, String action, String args) throws Exception {
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		Field bridgeField = SystemWebViewEngine.class.getDeclaredField("bridge");
		bridgeField.setAccessible(true);
		CordovaBridge bridge = (CordovaBridge) bridgeField.get(((CordovaWebView) appView.get(main)).getEngine());
		int secret = Integer.parseInt(bridge.promptOnJsPrompt(INDEX, "", "gap_init:0"));
		String replies = bridge.jsExec(secret, service, action, "cb1", args);
		long end = System.currentTimeMillis() + 3000;
		while (replies == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			replies = bridge.jsRetrieveJsMessages(secret, false);
		}
		return String.valueOf(replies);
	}

	/** A server on loopback that answers every GET with body. */
	protected static HttpServer serve(final String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Puts the device on a connected Wi-Fi with this IP address. */
	protected static void wifi(String ip) throws Exception {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	protected static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

}
