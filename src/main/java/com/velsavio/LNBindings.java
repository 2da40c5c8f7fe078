/*
 * Static entry points for scheduling and cancelling local notifications, backed by AlarmManager
 * and the persisted ScheduledNotifications store. onCreate must run first to set the shared
 * context that every method uses. Scheduling gives each notification a UUID and a request id,
 * registers an alarm aimed at AlarmReceiver and saves a matching entry so alarms can be restored
 * after a reboot. Cancelling rebuilds each stored PendingIntent to cancel its alarm, then clears
 * the store.
 */
package com.velsavio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velsavio.Notifications.MCNotificationFactory;
import com.velsavio.Notifications.NotificationGroups;
import com.velsavio.Notifications.ScheduledNotification;
import com.velsavio.Notifications.ScheduledNotifications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public final class LNBindings {
	private static Context mContext = null;

	public static void onCreate(Context context) {
		mContext = context;
	}

	/**
	 * The same group string is placed in the intent and in the store, and AlarmReceiver reads it
	 * back to build the notification. delay is in seconds from now; for example, 3600 schedules
	 * one hour ahead.
	 */
	public static void scheduleLocalNotification(String notificationGroup, String messageId, String notificationTitle, String notificationText, int delay)
	{
		String groupName = NotificationGroups.GetChannelId(notificationGroup);
		ScheduledNotifications scheduledNotifications = new ScheduledNotifications(mContext);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra("notification_group", groupName);
		intent.putExtra("notification_msg_id", messageId);
		intent.putExtra("notification_title", notificationTitle);
		intent.putExtra("notification_text", notificationText);

		String id = UUID.randomUUID().toString();
		intent.putExtra("notification_unique_id", id);

		// The request id is used both as the PendingIntent request code and as the action, so two
		// scheduled alarms do not collapse into one PendingIntent.
		int requestId = scheduledNotifications.GetRequestId();
		intent.setAction("" + requestId);
		intent.putExtra("notification_request_id", requestId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.add(Calendar.SECOND, delay);

		long triggerAtMillis = calendar.getTimeInMillis();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
		else am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);

		// The store keeps the trigger time and request id so that AlarmReceiver can re-register
		// this alarm on boot.
		scheduledNotifications.AddNotification(groupName, messageId, notificationTitle, notificationText, calendar.getTime(), pendingIntent, id, requestId);
		scheduledNotifications.SaveData();
	}

	public static void cancelAllLocalNotifications() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		ScheduledNotifications scheduledNotifications = new ScheduledNotifications(mContext);

		ArrayList<ScheduledNotification> notificationsList = scheduledNotifications.GetAll();
		for(ScheduledNotification n: notificationsList) {
			int requestId = n.getRequestId();
			// This rebuilt intent only needs the component, action and request code to match the
			// original, because PendingIntent matching ignores extras; cancel then removes the
			// registered alarm.
			Intent intent = new Intent(mContext, AlarmReceiver.class);
			intent.setAction("" + requestId);
			intent.putExtra("notification_request_id", requestId);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			if(pendingIntent != null) am.cancel(pendingIntent);
		}

		// The store is cleared only after every alarm is cancelled, and then saved so a later boot
		// does not restore them.
		scheduledNotifications.Clear();
		scheduledNotifications.SaveData();

		MCNotificationFactory.clear(mContext);
	}
}
