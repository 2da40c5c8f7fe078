/*
 * Holds one scheduled notification's fields, set once in the constructor and read back through
 * getters. ScheduledNotifications builds these when it loads or adds an entry, and reads them when
 * it saves.
 */
package com.velsavio.Notifications;

import java.util.Date;

/**
 * One scheduled notification, as stored by ScheduledNotifications.
 */
public class ScheduledNotification {
	private final String groupName;
	private final String messageId;
	private final String title;
	private final String message;
	/**
	 * Fire time. ScheduledNotifications stores it as epoch milliseconds.
	 */
	private final Date date;
	/**
	 * Key that ScheduledNotifications.Remove matches on.
	 */
	private final String notificationId;
	/**
	 * Request code handed out by ScheduledNotifications.GetRequestId.
	 */
	private final int requestId;

	public ScheduledNotification(String groupName, String messageId, String title, String message, Date date, String notificationId, int requestId) {
		this.groupName = groupName;
		this.messageId = messageId;
		this.title = title;
		this.message = message;
		this.date = date;
		this.notificationId = notificationId;
		this.requestId = requestId;
	}

	public String getGroupName() { return groupName; }

	public String getMessageId() { return messageId; }

	public String getTitle() { return title; }

	public String getMessage() { return message; }

	public Date getDate() { return date; }

	public String getNotificationId() { return notificationId; }

	public int getRequestId() { return requestId; }
}
