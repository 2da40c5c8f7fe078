/*
 * Builds a notification that opens the app's launch activity when tapped and cancels itself on
 * that tap. On Android 8 and later it first creates the notification's channel. The channel id
 * also serves as the channel's visible name. clear cancels every notification the app has posted.
 */
package com.velsavio.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Builds the notifications that AlarmReceiver posts. A tap opens the game and removes the
 * notification.
 */
public final class MCNotificationFactory {
	public static Notification CreateNotification(Context context, String channelId, String messageId, int groupId, String title, String text) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With groupId as the request code, each group gets its own PendingIntent. Within a group,
		// FLAG_UPDATE_CURRENT reuses the existing PendingIntent instead of adding a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, groupId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that already exists does not fail, so this runs on every call.
			// Importance is always the default level.
			manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, channelId);
		} else builder = new Notification.Builder(context);

		return builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
	}

	/* Removes the app's notifications from the screen */
	public static void clear(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
