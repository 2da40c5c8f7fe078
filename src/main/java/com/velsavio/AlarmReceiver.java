/*
 * Turns alarm broadcasts into shown notifications and restores pending alarms after a reboot. On
 * boot it reads the persisted scheduled notifications, re-registers an alarm for each one still in
 * the future and drops those whose time has passed. Any other broadcast is treated as a fired
 * alarm: its extras are read, its entry is removed from the store and a notification is posted.
 * The extras keys and the "action = request id" scheme must match those used when scheduling in
 * LNBindings, or rebuilt alarms will not line up with stored entries.
 */
package com.velsavio;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.velsavio.Notifications.MCNotificationFactory;
import com.velsavio.Notifications.NotificationGroups;
import com.velsavio.Notifications.ScheduledNotification;
import com.velsavio.Notifications.ScheduledNotifications;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent carries nothing to act on, so it is ignored.
        if (intent == null)
            return;
        String action = intent.getAction();
        // Only the boot action is special-cased; every other action, including the numeric
        // request-id actions set on scheduled alarms, goes to TriggerNotification.
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED))
            TriggerLostNotifications(context);
        else TriggerNotification(context, intent);
    }

    private void TriggerLostNotifications(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        ScheduledNotifications scheduledNotifications = new ScheduledNotifications(context);
        ArrayList<ScheduledNotification> notificationsList = scheduledNotifications.GetAll();
        ArrayList<String> elapsedNotifications = new ArrayList<>();
        for (ScheduledNotification n : notificationsList) {
            long triggerAtMillis = n.getDate().getTime();
            String id = n.getNotificationId();
            // Integer division truncates toward zero. A notification due 1500 ms ago gives -1 and
            // is dropped, but one due 500 ms ago gives 0 and is rescheduled.
            int triggerSecondsDifference = (int) ((n.getDate().getTime() - System.currentTimeMillis()) / 1000);
            if (triggerSecondsDifference < 0) {
                // Ids are collected here and removed only after the loop, rather than while
                // iterating the list returned by GetAll.
                elapsedNotifications.add(id);
                continue;
            }

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("notification_group", n.getGroupName());
            intent.putExtra("notification_msg_id", n.getMessageId());
            intent.putExtra("notification_title", n.getTitle());
            intent.putExtra("notification_text", n.getMessage());
            intent.putExtra("notification_unique_id", id);

            int requestId = n.getRequestId();
            intent.putExtra("notification_request_id", requestId);

            // Using the request id as the action, together with the same request code, makes each
            // rebuilt PendingIntent match the alarm first registered. FLAG_UPDATE_CURRENT then
            // refreshes its extras instead of creating a duplicate.
            intent.setAction("" + requestId);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From KitKat on, set() may be deferred by the system, so setExact is used to keep the
            // original trigger time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            else am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }

        for(String id: elapsedNotifications)
            scheduledNotifications.Remove(id);

        // Persists the removals; without this, expired entries would be seen again on the next
        // boot.
        scheduledNotifications.SaveData();
    }

    private void TriggerNotification(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        String groupName = bundle.getString("notification_group");

        String messageId = bundle.getString("notification_msg_id");
        String title = bundle.getString("notification_title");
        String text = bundle.getString("notification_text");
        String id = bundle.getString("notification_unique_id");

        // Returning here happens before the store is touched, so the entry for this alarm stays
        // persisted.
        if (groupName == null) {
            Log.i("###", "### groupName is null - skipping");
            return;
        }

        ScheduledNotifications scheduledNotifications = new ScheduledNotifications(context);
        // The entry is removed by the unique id sent with the alarm; if that extra is missing, id
        // is null.
        scheduledNotifications.Remove(id);
        scheduledNotifications.SaveData();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The group id doubles as the notification id, so a new notification in the same group
        // replaces the one already shown.
        int groupId = NotificationGroups.GetId(groupName);

        Notification notification = MCNotificationFactory.CreateNotification(context, groupName, messageId, groupId, title, text);
        mNotificationManager.notify(groupId, notification);
    }
}
