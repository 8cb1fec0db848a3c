/*
 * Drives VPN login through the splash and setting screens. Before each test, a ServerSocket on a
 * free loopback port accepts connections as the gateway, and closedAddress yields a port with no
 * listener, so each test picks a reachable or refused address. Saved settings make the splash log
 * in by itself. With FEATURE_VPN_SETTING_SHOW, the splash opens VPNSettingActivity instead, and
 * its connect button either finishes that screen and opens the main screen or shows the failure
 * toast. The Zhejiang test checks that a filtered Wi-Fi address skips the VPN entirely.
 */
package com.ue.box.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.syc.gd_dx_teacher.R;
import com.ue.box.AppTest;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.sangfor.Constants;
import com.ue.box.connection.sangfor.VPNSettingActivity;
import com.ue.box.connection.sangfor.VPNXmlUtils;
import com.ue.box.util.Utils;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VpnLoginTest extends AppTest {
	private ServerSocket gateway;
	private String gatewayAddress;

	@Before
	public void startGateway() throws Exception {
		// Port 0 lets the system pick any free port, which is read back on the next line, so no
		// fixed port is needed.
		gateway = new ServerSocket(0);
		gatewayAddress = "127.0.0.1:" + gateway.getLocalPort();
		Feature.FEATURE_VPN = true;
	}

	@After
	public void stopGateway() throws Exception {
		// Releases the listening port opened in startGateway.
		gateway.close();
	}

	/**
	 * Binds a socket and closes it at once to get a port number with no listener, so a connect to
	 * it is refused. Another process could take the port in between.
	 */
	private static String closedAddress() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "127.0.0.1:" + socket.getLocalPort();
	}

	private static SplashActivity splash() {
		// setup() runs create, start and resume, so the splash's start-up logic has already run
		// when this returns.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void savedSettingsLogInAndOpenMainScreen() throws Exception {
		SettingXmlDAO.getInstance(app()).setFirstLogin(false);
		VPNXmlUtils.save(app(), gatewayAddress, "zhang", "pw");
		final SplashActivity splash = splash();
		await(() -> splash.isFinishing());
		// The logged-in user name ends up in a static field. The failing case below expects that
		// field to stay null.
		assertEquals("zhang", Constants.VPN_USER);
		assertTrue(startNext() instanceof DroidGapActivity);
	}

	@Test
	public void failedLoginClosesSplash() throws Exception {
		VPNXmlUtils.save(app(), closedAddress(), "zhang", "pw");
		final SplashActivity splash = splash();
		await(() -> splash.isFinishing());
		assertNull(Constants.VPN_USER);
		// Null means the splash started no further activity after the failed login.
		assertNull(startNext());
	}

	/** First login: the splash opens the setting screen, where the user types the settings. */
	private static Activity settingScreen(String address, String password) {
		// With this flag the splash stays open and starts the setting screen, as the next
		// assertions check. The fields are filled here, but nothing is submitted.
		Feature.FEATURE_VPN_SETTING_SHOW = true;
		SplashActivity splash = splash();
		assertFalse(splash.isFinishing());
		Activity setting = startNext();
		assertTrue(setting instanceof VPNSettingActivity);
		((EditText) setting.findViewById(R.id.vpn_address)).setText(address);
		((EditText) setting.findViewById(R.id.vpn_user)).setText("li");
		((EditText) setting.findViewById(R.id.vpn_password)).setText(password);
		return setting;
	}

	@Test
	public void settingScreenConnectsAndOpensMainScreen() throws Exception {
		final Activity setting = settingScreen(gatewayAddress, "pw");
		setting.findViewById(R.id.vpn_connect).performClick();
		await(() -> setting.isFinishing());
		assertEquals(gatewayAddress, VPNXmlUtils.get(app(), VPNXmlUtils.VPN_ADDRESS));
		assertTrue(startNext() instanceof DroidGapActivity);
	}

	@Test
	public void settingScreenStaysWhenLoginFails() throws Exception {
		// There are two failure cases: a reachable gateway with an empty password, and a refused
		// port with a password. Each must show vpn_failed and leave the screen open.
		for (String[] settings : new String[][] { { gatewayAddress, "" }, { closedAddress(), "pw" } }) {
			// Clears the previous iteration's toast so the await below sees only this attempt's
			// toast.
			ShadowToast.reset();
			final Activity setting = settingScreen(settings[0], settings[1]);
			setting.findViewById(R.id.vpn_connect).performClick();
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(setting.getString(R.string.vpn_failed), ShadowToast.getTextOfLatestToast());
			assertFalse(setting.isFinishing());
			// No activity was started, so a failed connect never reaches the main screen.
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
	}

	@Test
	public void leavingSettingScreenClosesSplash() throws Exception {
		Feature.FEATURE_VPN_SETTING_SHOW = true;
		SplashActivity splash = splash();
		// Backing out of the setting screen must also finish the splash, which stays open
		// underneath it.
		startNext().onBackPressed();
		idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void zhejiangFilteredWifiSkipsVpnOtherWifiLogsInWithUser() throws Exception {
		// The first address is built from FILTER_CONNECTED_IP, which isConnectedVpn reports as not
		// needing a VPN. The splash therefore finishes at once, and INDEX loads without any login.
		Project.PROJECT_ZHEJ_DX = true;
		wifi(Config.FILTER_CONNECTED_IP + "5");
		assertFalse(Utils.isConnectedVpn(app()));
		assertTrue(splash().isFinishing());
		assertEquals(INDEX, loadedUrl(startNext()));

		// Any other address needs the VPN. After login, the main page URL gets the saved user
		// appended after INDEX_PARAMETER, so it ends in "wang".
		wifi("10.1.2.3");
		assertTrue(Utils.isConnectedVpn(app()));
		VPNXmlUtils.save(app(), gatewayAddress, "wang", "pw");
		final SplashActivity splash = splash();
		await(() -> splash.isFinishing());
		Activity main = startNext();
		assertEquals("file:///android_asset/www/" + BoxApplication.TEMP_INDEX_URL + Config.INDEX_PARAMETER + "wang", loadedUrl(main));
	}
}
