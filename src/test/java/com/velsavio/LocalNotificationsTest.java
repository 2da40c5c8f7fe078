/*
 * Robolectric tests of local notifications from end to end. LNBindings schedules alarms with
 * AlarmManager. Firing one runs AlarmReceiver, which posts a notification built by
 * MCNotificationFactory. Storage is checked afterwards by loading a fresh ScheduledNotifications.
 * Each test launches BasketballStarsActivity first, since LNBindings receives the activity in its
 * onCreate.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velsavio.Notifications.NotificationGroups;
import com.velsavio.Notifications.ScheduledNotification;
import com.velsavio.Notifications.ScheduledNotifications;
import com.velsavio.basketballstars.BasketballStarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
	private final BasketballStarsActivity activity = Robolectric.buildActivity(BasketballStarsActivity.class).setup().get();
	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private List<ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	/**
	 * Always fires the earliest entry in the list. The tests rely on a fired alarm leaving the
	 * list, so repeated calls fire later alarms in turn.
	 */
	private void fireFirstAlarm() {
		alarmManager().fireAlarm(alarms().get(0));
		// Idling the main looper lets the broadcast reach AlarmReceiver before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent intentOf(ScheduledAlarm alarm) {
		// Reads the intent that the alarm's PendingIntent was made from.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void scheduleSetsAnExactAlarmAndStoresIt() {
		long before = System.currentTimeMillis();
		// Delays are in seconds: 60 must put the trigger 60 000 ms after the call. Clock readings
		// taken before and after bracket the expected time.
		LNBindings.scheduleLocalNotification("daily", "msg1", "Title", "Text", 60);
		LNBindings.scheduleLocalNotification("daily", "msg2", "Title 2", "Text 2", 3600);
		long after = System.currentTimeMillis();

		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= after + 60_000);
		Intent intent = intentOf(alarm);
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals("msg1", intent.getStringExtra("notification_msg_id"));
		assertEquals("Title", intent.getStringExtra("notification_title"));
		// Two schedules must get different request ids, so their PendingIntents do not replace
		// each other.
		assertNotEquals(intent.getIntExtra("notification_request_id", 0), intentOf(alarms.get(1)).getIntExtra("notification_request_id", 0));
		// Loading a new instance proves both entries were saved, not just held in memory.
		assertEquals(2, new ScheduledNotifications(context).GetAll().size());
	}

	@Test
	public void firedAlarmShowsTheNotificationAndForgetsIt() {
		LNBindings.scheduleLocalNotification("daily", "msg1", "Title", "Text", 60);
		fireFirstAlarm();

		List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Title", shadowOf(notification).getContentTitle().toString());
		assertEquals("Text", shadowOf(notification).getContentText().toString());
		// The notification must carry the app icon, the channel prefixed from the group and a
		// created channel. It must also auto-cancel and open the launcher activity when tapped.
		assertEquals(context.getApplicationInfo().icon, notification.getSmallIcon().getResId());
		assertEquals(NotificationGroups.GetChannelId("daily"), notification.getChannelId());
		assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BasketballStarsActivity.class.getName(), tap.getComponent().getClassName());
		// A fired notification must be removed from storage.
		assertTrue(new ScheduledNotifications(context).GetAll().isEmpty());

		// An intent without a group must be ignored, so no second notification appears.
		new AlarmReceiver().onReceive(context, new Intent().putExtra("notification_title", "No group"));
		assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
	}

	@Test
	public void aNotificationReplacesOnlyThatOfItsOwnGroup() {
		LNBindings.scheduleLocalNotification("daily", "msg1", "Daily 1", "Text", 60);
		LNBindings.scheduleLocalNotification("weekly", "msg2", "Weekly", "Text", 120);
		LNBindings.scheduleLocalNotification("daily", "msg3", "Daily 2", "Text", 180);
		// The three alarms fire in schedule order. The second daily notification must replace the
		// first, since its id follows from the channel alone, while "Weekly" stays.
		fireFirstAlarm();
		fireFirstAlarm();
		fireFirstAlarm();

		Set<String> titles = new HashSet<>();
		for (Notification notification : shadowOf(notificationManager).getAllNotifications())
			titles.add(shadowOf(notification).getContentTitle().toString());
		assertEquals(Set.of("Weekly", "Daily 2"), titles);
	}

	@Test
	public void bootRestoresAlarmsAheadAndDropsPastOnes() {
		ScheduledNotifications stored = new ScheduledNotifications(context);
		long now = System.currentTimeMillis();
		// Entries are written straight to storage under the already prefixed group name, with
		// request ids 7 and 8 and no PendingIntent.
		stored.AddNotification("velsavio.daily", "ahead", "A", "a", new Date(now + 3600_000), null, "id-ahead", 7);
		stored.AddNotification("velsavio.daily", "past", "P", "p", new Date(now - 10_000), null, "id-past", 8);
		stored.SaveData();

		// A boot broadcast must reschedule the future entry at its stored time with its stored
		// request id. It must also drop the past entry from storage and post nothing.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, alarms().size());
		assertEquals(now + 3600_000, alarms().get(0).getTriggerAtMs());
		assertEquals(7, intentOf(alarms().get(0)).getIntExtra("notification_request_id", 0));
		List<ScheduledNotification> left = new ScheduledNotifications(context).GetAll();
		assertEquals(1, left.size());
		assertEquals("id-ahead", left.get(0).getNotificationId());
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
	}

	@Test
	public void cancelAllCancelsAlarmsStorageAndShownNotifications() {
		LNBindings.scheduleLocalNotification("daily", "msg1", "Title", "Text", 60);
		LNBindings.scheduleLocalNotification("weekly", "msg2", "Title", "Text", 60);
		// Firing one alarm first leaves one shown notification and one pending alarm. The cancel
		// is then checked against alarms, storage and shown notifications.
		fireFirstAlarm();

		LNBindings.cancelAllLocalNotifications();

		assertTrue(alarms().isEmpty());
		assertTrue(new ScheduledNotifications(context).GetAll().isEmpty());
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
	}
}
