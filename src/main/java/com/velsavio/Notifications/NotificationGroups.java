/*
 * Derives notification identifiers from Unity group names by prefix and hash alone, with no stored
 * state.
 */
package com.velsavio.Notifications;

/**
 * Maps the group names that Unity passes to notification channel ids, and channel ids to
 * notification ids. Both maps depend on the name alone, so they give the same answers in a later
 * process and after a reboot.
 */
public final class NotificationGroups {
	private static final String CHANNEL_PREFIX = "velsavio.";

	public static String GetChannelId(String group) {
		if (group == null)
			return null;
		// A null group yields null, not "velsavio.null". "daily" becomes "velsavio.daily".
		return CHANNEL_PREFIX + group;
	}

	/* String.hashCode is fixed by the language, so the id does not change between processes */
	public static int GetId(String channelId) {
		return channelId.hashCode();
	}
}
