/*
 * Tests the PushMessage plugin and its polling service. startPushMessage stores the message action
 * and sets an alarm that fires RefreshDataService at the requested interval, and stopPushMessage
 * removes that alarm. poll points PUSH_MESSAGE_URL at a loopback server answering REPLY, runs the
 * service once and returns the posted notifications. The tests check one notification per titled
 * row, none for a messageId already seen, and where a tap leads.
 */
package com.ue.box.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.ue.box.AppTest;
import com.ue.box.app.BoxApplication;
import com.ue.box.hybrid.plugin.pushmessage.utils.RefreshDataService;
import com.ue.box.hybrid.plugin.pushmessage.utils.XmlUtils;
import com.ue.celap.DroidGapActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushMessageTest extends AppTest {
	/**
	 * There are three rows under messageId m1. Two have a title, an action and a type, and the
	 * third has an empty title and neither. Two notifications are expected, and type 3 is the id
	 * used to look one up.
	 */
	private static final String REPLY = "{\"messageId\":\"m1\",\"rows\":["
			+ "{\"title\":\"通知\",\"content\":\"开会\",\"action\":\"news.html\",\"type\":3},"
			+ "{\"title\":\"提醒\",\"content\":\"交作业\",\"action\":\"http://127.0.0.1:1/work.html\",\"type\":4},"
			+ "{\"title\":\"\",\"content\":\"无标题\"}]}";

	private static ShadowNotificationManager notifications() {
		return shadowOf(app().getSystemService(NotificationManager.class));
	}

	@Test
	public void startSchedulesPollingAndStopCancelsIt() throws Exception {
		DroidGapActivity main = startMain(new Intent());
		// The arguments are a JSON array whose first object holds action and refreshTime in
		// milliseconds. The 120000 becomes the alarm interval checked below.
		exec(main, "PushMessage", "startPushMessage", "[{\"action\":\"msg/list\",\"refreshTime\":120000}]");
		assertEquals("msg/list", XmlUtils.getMessageAction(app()));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(120000, alarm.getIntervalMs());
		assertEquals(RefreshDataService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(exec(main, "PushMessage", "stopPushMessage", "[]").contains("{\"message\":\"success\"}"));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void emptyActionAndBadOptionsAnswerErrors() throws Exception {
		DroidGapActivity main = startMain(new Intent());
		String reply = exec(main, "PushMessage", "startPushMessage", "[{\"action\":\"\"}]");
		// The reply carries callback id cb1 and a message. An empty action is answered with an
		// error and schedules nothing.
		assertTrue(reply, reply.contains("F09 cb1 {\"message\":\"action 为空\"}"));
		reply = exec(main, "PushMessage", "startPushMessage", "[\"not json\"]");
		// A string where an object is expected fails JSON conversion, and the exception text is
		// returned as the message.
		assertTrue(reply, reply.contains("F09 cb1 {\"message\":\"Value not of type java.lang.String cannot be converted to JSONObject\"}"));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** Runs the polling service once against a loopback server and answers the notifications. */
	private static List<Notification> poll(HttpServer server) throws Exception {
		BoxApplication.PUSH_MESSAGE_URL = url(server);
		XmlUtils.saveMessageAction(app(), "msg/list");
		// create() followed by startCommand delivers the service one intent. The service stops
		// itself when done, which is what the await waits for.
		final ServiceController<RefreshDataService> service = Robolectric.buildService(RefreshDataService.class).create();
		service.startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		return notifications().getAllNotifications();
	}

	@Test
	public void newMessageIdPostsOneNotificationPerRowAndRepeatPostsNone() throws Exception {
		HttpServer server = serve(REPLY);
		try {
			assertEquals(2, poll(server).size());
			assertEquals("开会", shadowOf(notifications().getNotification(3)).getContentText());
			// Cancelling first makes the next count show only what the repeat poll posts. The same
			// messageId m1 posts none.
			app().getSystemService(NotificationManager.class).cancelAll();
			assertEquals(0, poll(server).size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void tapOpensMainScreenOnTheRowsPage() throws Exception {
		HttpServer server = serve(REPLY);
		try {
			poll(server);
		} finally {
			server.stop(0);
		}
		// Sending the notification's pending intent opens the main screen. The relative action
		// news.html resolves under the bundled www folder.
		notifications().getNotification(3).contentIntent.send();
		assertEquals("file:///android_asset/www/news.html", loadedUrl(startNext()));
	}
}
