/*
 * Tests scheduled power-off and power-on. ApkHelper.startAlarm reads a JSON schedule of type,
 * shutdownTime and bootTime, and sets alarms aimed at ApkService, each tagged with an
 * ApkHelper.ACTION extra. PowerManagerDataService fetches such a schedule over HTTP. When those
 * alarms fire, ApkService either calls goToSleep, which the custom shadow records, or reboots.
 * Other tests cover the Beijing start-up, DateUtil parsing and comparison, and the Shenzhen Wi-Fi
 * check on the splash.
 */
package com.ue.rkpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;
import com.syc.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.AppTest;
import com.ue.box.activity.SplashActivity;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.DateUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@org.robolectric.annotation.Config(shadows = PowerScheduleTest.SleepingPowerManager.class)
public class PowerScheduleTest extends AppTest {

	/** Records the hidden goToSleep call, which the default shadow leaves out. */
	@Implements(PowerManager.class)
	public static class SleepingPowerManager extends ShadowPowerManager {
		/**
		 * Static so tests can read it without the shadow instance. Any positive value means
		 * goToSleep was called.
		 */
		static long sleptAt;

		@org.robolectric.annotation.Implementation
		protected void goToSleep(long time) {
			sleptAt = time;
		}
	}

	/** The power alarms for ApkService, as intents. */
	private static List<ScheduledAlarm> powerAlarms() {
		List<ScheduledAlarm> alarms = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Keeps only alarms whose saved intent targets ApkService, so alarms for other
			// components do not affect the counts.
			if (ApkService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	private static String action(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent().getStringExtra(ApkHelper.ACTION);
	}

	/**
	 * Returns the epoch millis for HH:mm on today plus daysAhead, using the same DateUtil calls.
	 * For example, at(1, "06:30") is tomorrow at 06:30 local time.
	 */
	private static long at(int daysAhead, String time) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		return DateUtil.convertStringToDate(DateUtil.formatTimeToDay(day.getTime(), time), DateUtil.DatePattern2).getTime();
	}

	private static void schedule(String type, String shutdownTime, String bootTime) {
		// The JSON is built by hand, and type is inserted unquoted, so it arrives as a number.
		ApkHelper.startAlarm(app(), "{\"type\":" + type + ",\"shutdownTime\":\"" + shutdownTime + "\",\"bootTime\":\"" + bootTime + "\"}");
	}

	@Test
	public void beijingStartSchedulesPowerDataAndStartsAuxiliaryApp() {
		Project.PROJECT_BEIJING_ZY_DX = true;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ScheduledAlarm refresh = alarms().getNextScheduledAlarm();
		// Under the Beijing flag, the splash sets a repeating PowerManagerDataService alarm every
		// TIME_DATA_REFRESH ms. It also writes boxAuxiliary.apk into the files directory, starts
		// the auxiliary service, and finishes.
		assertEquals(Config.TIME_DATA_REFRESH, refresh.getIntervalMs());
		assertEquals(PowerManagerDataService.class.getName(),
				shadowOf(refresh.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(new File(app().getFilesDir(), "boxAuxiliary.apk").exists());
		assertEquals(ApkHelper.BOX_APKAUXILIARY_SERVICE, shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void servedScheduleSetsShutdownTodayAndBootTomorrow() throws Exception {
		HttpServer server = serve("{\"type\":0,\"shutdownTime\":\"23:59\",\"bootTime\":\"06:30\"}");
		try {
			// The service fetches the schedule from this loopback path. Once it stops itself, the
			// served schedule has been turned into alarms.
			Config.POWER_MANAGER_DATA_URL = url(server) + "power";
			final ServiceController<PowerManagerDataService> service = Robolectric.buildService(PowerManagerDataService.class).create();
			service.startCommand(0, 1);
			await(() -> shadowOf(service.get()).isStoppedBySelf());
		} finally {
			server.stop(0);
		}
		List<ScheduledAlarm> alarms = powerAlarms();
		// There are two alarms, told apart by the action extra: shutdown at 23:59 today and boot
		// at 06:30 tomorrow.
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			if (ApkHelper.POWER_MANAGER_SHUT_DOWN.equals(action(alarm))) {
				assertEquals(at(0, "23:59"), alarm.getTriggerAtMs());
			} else {
				assertEquals(ApkHelper.POWER_MANAGER_BOOT, action(alarm));
				assertEquals(at(1, "06:30"), alarm.getTriggerAtMs());
			}
		}
		// The run also writes power.log under the work directory's log folder.
		assertTrue(new File(ASFApplication.getWorkDir() + "log/power.log").exists());
	}

	@Test
	public void startAlarmRules() throws Exception {
		// Type 1 and an empty shutdown time each schedule nothing.
		schedule("1", "23:59", "06:30");
		schedule("0", "", "06:30");
		assertTrue(powerAlarms().isEmpty());

		// A shutdown time of 00:00 yields only the boot alarm.
		schedule("0", "00:00", "06:30");
		List<ScheduledAlarm> alarms = powerAlarms();
		assertEquals(1, alarms.size());
		assertEquals(ApkHelper.POWER_MANAGER_BOOT, action(alarms.get(0)));

		// With -1 as the shutdown time, the count of ApkService alarms stays at one.
		schedule("0", "-1", "06:30");
		assertEquals(1, powerAlarms().size());

		// With Feature.TEST set, the single remaining alarm falls on 23:59 today, the given
		// bootTime, rather than tomorrow.
		Feature.TEST = true;
		schedule("0", "-1", "23:59");
		alarms = powerAlarms();
		assertEquals(1, alarms.size());
		assertEquals(at(0, "23:59"), alarms.get(0).getTriggerAtMs());
	}

	@Test
	public void firedAlarmsPutDeviceToSleepOrRestartIt() throws Exception {
		schedule("0", "23:59", "06:30");
		// Replays each alarm's saved intent into a fresh ApkService, as the alarm would deliver
		// it.
		for (ScheduledAlarm alarm : powerAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			Robolectric.buildService(ApkService.class, intent).create().startCommand(0, 1);
		}
		assertTrue(SleepingPowerManager.sleptAt > 0);
		PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
		// Between them, the alarms sent the device to sleep and rebooted it with this reason.
		assertEquals("Power timer is on time, re-start system......", shadowOf(power).getRebootReasons().get(0));
	}

	@Test
	public void dateUtilParsesAndCompares() throws Exception {
		Date first = DateUtil.convertStringToDate("2026-12-16 08:05", DateUtil.DatePattern2);
		// formatTimeToDay keeps the date of first and sets the time to 08:06.
		Date second = DateUtil.convertStringToDate(DateUtil.formatTimeToDay(first, "08:06"), DateUtil.DatePattern2);
		assertEquals("2026-12-16 08:05", DateUtil.getDate(first, DateUtil.DatePattern2));
		// DateCompare is true only when the first date is strictly earlier. Here 08:05 against
		// 08:06 is true, while the reverse order and equal dates are false.
		assertTrue(DateUtil.DateCompare(first, second));
		assertFalse(DateUtil.DateCompare(second, first));
		assertFalse(DateUtil.DateCompare(first, first));
	}

	@Test
	public void shenzhenOpensMainOnlyOnAllowedWifi() throws Exception {
		Project.PROJECT_SHENZHEN_DX = true;
		wifi("192.168.1.23");
		assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
		assertTrue(startNext() instanceof DroidGapActivity);

		wifi("10.0.0.5");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.isFinishing());
		// found by its message: an earlier test's page-load timeout may show Cordova's error dialog too
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (splash.getString(R.string.shenzhendx_dialog).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		idle();
		// Pressing the dialog's positive button is what finishes the splash.
		assertTrue(splash.isFinishing());
	}
}
