/*
 * Runs one Unity-like session as a single test: launch, read app info, answer an alert, schedule a
 * notification, then print what reached the Unity log tag. It asserts nothing; its output on
 * standard out is the result.
 */
package com.velsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velsavio.Notifications.ScheduledNotifications;
import com.velsavio.basketballstars.BasketballStarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host: Android launches the game, then the bindings are called as Unity's scripts
 * would call them. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(BasketballStarsActivity.class).setup();
		System.out.println("version: " + GameActivity.getVersionName() + " (" + GameActivity.getVersionCode() + ")");
		System.out.println("locale: " + GameActivity.getLocaleLanguage());
		System.out.println("data path: " + GameActivity.GetInternalDataPath());

		// Clicking the positive button and idling the looper dismisses the alert, so its messages
		// appear in the final log line.
		AlertDialogBindings.open("Daily reward", "Claim your coins?", "Claim", new String[] {"Later"}, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		LNBindings.scheduleLocalNotification("daily", "reward", "Basketball Stars", "Your reward is waiting", 3600);
		// Counts from a fresh load of storage, so it shows what scheduling saved.
		System.out.println("notifications scheduled: " + new ScheduledNotifications(UnityPlayer.currentActivity).GetAll().size());

		System.out.println("Unity stand-in log: " + GameActivityTest.sentToUnity());
	}
}
