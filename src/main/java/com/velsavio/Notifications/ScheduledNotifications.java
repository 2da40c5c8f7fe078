/*
 * Loads the stored list once in the constructor and lets callers add, remove or clear entries in
 * memory. SaveData writes the whole list back as one JSON string. A separate counter in the same
 * preferences hands out request ids and is written at once, independent of SaveData. Each instance
 * reads storage only when constructed, so two live instances do not see each other's unsaved
 * changes.
 */
package com.velsavio.Notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The scheduled notifications, kept in the app's private SharedPreferences so that they outlive
 * the process and a reboot. Changes stay in memory until SaveData writes them back.
 */
public class ScheduledNotifications {
	private static final String PREFERENCES_NAME = "scheduled_notifications";
	private static final String KEY_NOTIFICATIONS = "notifications";
	private static final String KEY_NEXT_REQUEST_ID = "next_request_id";

	private final SharedPreferences preferences;
	private final ArrayList<ScheduledNotification> notifications = new ArrayList<>();

	public ScheduledNotifications(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		try {
			// A missing key reads as an empty array, so a first launch loads nothing.
			JSONArray list = new JSONArray(preferences.getString(KEY_NOTIFICATIONS, "[]"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject n = list.getJSONObject(i);
				// Group, message id, title and text fall back to null when absent. Date, id and
				// request_id are required, and a missing one throws JSONException.
				notifications.add(new ScheduledNotification(n.optString("group", null), n.optString("msg_id", null),
						n.optString("title", null), n.optString("text", null), new Date(n.getLong("date")),
						n.getString("id"), n.getInt("request_id")));
			}
		} catch (JSONException e) {
			// On a parse error, entries read before the bad one stay loaded and the rest are
			// dropped. The next SaveData overwrites storage with what was kept.
			Log.e("###", "### stored notifications are unreadable", e);
		}
	}

	public ArrayList<ScheduledNotification> GetAll() {
		// Returns a copy, so callers can iterate while this list changes.
		return new ArrayList<>(notifications);
	}

	/* The PendingIntent is not stored: the boot and cancel paths rebuild it from the request id */
	public void AddNotification(String groupName, String messageId, String title, String text, Date date,
								PendingIntent pendingIntent, String id, int requestId) {
		notifications.add(new ScheduledNotification(groupName, messageId, title, text, date, id, requestId));
	}

	public void Remove(String id) {
		for (Iterator<ScheduledNotification> it = notifications.iterator(); it.hasNext(); ) {
			// Removes every entry with that id, not just the first.
			if (it.next().getNotificationId().equals(id))
				it.remove();
		}
	}

	public void Clear() {
		notifications.clear();
	}

	public void SaveData() {
		JSONArray list = new JSONArray();
		try {
			for (ScheduledNotification n : notifications) {
				list.put(new JSONObject().put("group", n.getGroupName()).put("msg_id", n.getMessageId())
						.put("title", n.getTitle()).put("text", n.getMessage()).put("date", n.getDate().getTime())
						.put("id", n.getNotificationId()).put("request_id", n.getRequestId()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// commit writes synchronously, so the list is stored before this returns.
		preferences.edit().putString(KEY_NOTIFICATIONS, list.toString()).commit();
	}

	/* Request ids come from a stored counter, so none is handed out twice, across launches too */
	public int GetRequestId() {
		int requestId = preferences.getInt(KEY_NEXT_REQUEST_ID, 1);
		preferences.edit().putInt(KEY_NEXT_REQUEST_ID, requestId + 1).commit();
		return requestId;
	}
}
