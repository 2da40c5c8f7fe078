/*
 * Robolectric tests that launch BasketballStarsActivity and check GameActivity's static helpers
 * and AlertDialogBindings. They cover app and device info, elapsed time, package checks, focus and
 * lifecycle messages to the player, immersive flags and alert dialogs. Field initialisers build
 * and set up a fresh activity for each test. Messages to the player are read from the Unity log
 * tag, which is cleared before each step that checks them.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.velsavio.basketballstars.BasketballStarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * The six system UI flags of immersive mode. Tests compare the decor view's flags with exactly
	 * this combination.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;

	/* What reached the Unity stand-in since the log was last cleared */
	public static List<String> sentToUnity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * JUnit makes a new instance for each test, so each test launches its own activity.
	 */
	private final ActivityController<BasketballStarsActivity> controller = Robolectric.buildActivity(BasketballStarsActivity.class).setup();
	private final BasketballStarsActivity activity = controller.get();

	private View decorView() {
		return activity.getWindow().getDecorView();
	}

	@Test
	public void launchShowsThePlayerAsCurrentActivity() {
		// Launching must make this activity UnityPlayer.currentActivity and put a UnityPlayer
		// first in the content view.
		assertSame(activity, UnityPlayer.currentActivity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
	}

	@Test
	public void appInfoComesFromTheManifestAndDevice() throws Exception {
		assertEquals("1.0", GameActivity.getVersionName());
		assertEquals(1, GameActivity.getVersionCode());
		assertEquals(activity.getFilesDir().getAbsolutePath(), GameActivity.GetInternalDataPath());

		Locale locale = Locale.getDefault();
		// The default locale is swapped and restored in finally, so other tests keep theirs.
		// Language and country are expected joined by an underscore.
		Locale.setDefault(new Locale("pt", "BR"));
		try {
			assertEquals("pt_BR", GameActivity.getLocaleLanguage());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void realtimeCountsSecondsSinceLaunch() {
		float atStart = GameActivity.GetRealtimeSinceApplicationLaunch();
		assertTrue(atStart >= 0 && atStart < 0.1f);
		// 90500 ms of clock time must show as 90.5 seconds, within 0.001.
		ShadowSystemClock.advanceBy(Duration.ofMillis(90500));
		assertEquals(atStart + 90.5f, GameActivity.GetRealtimeSinceApplicationLaunch(), 0.001f);
	}

	@Test
	public void rootAndInstalledAppChecks() {
		assertFalse(GameActivity.isDeviceRooted());

		PackageInfo enabled = new PackageInfo();
		enabled.packageName = "com.example.enabled";
		shadowOf(activity.getPackageManager()).installPackage(enabled);
		PackageInfo disabled = new PackageInfo();
		disabled.packageName = "com.example.disabled";
		shadowOf(activity.getPackageManager()).installPackage(disabled);
		// The flag changes after installation on the same PackageInfo. The disabled package must
		// then report false, as must one never installed.
		disabled.applicationInfo.enabled = false;

		assertTrue(GameActivity.isAppInstalled("com.example.enabled"));
		assertFalse(GameActivity.isAppInstalled("com.example.disabled"));
		assertFalse(GameActivity.isAppInstalled("com.example.unknown"));
	}

	@Test
	public void playerFocusPauseResumeAndQuit() {
		controller.windowFocusChanged(true);
		assertTrue(GameActivity.unityHasFocus());
		controller.windowFocusChanged(false);
		assertFalse(GameActivity.unityHasFocus());

		// Clears the log so that only the three calls below are compared, in order. Quitting must
		// also finish the activity.
		ShadowLog.clear();
		GameActivity.unityPause();
		GameActivity.unityResume();
		GameActivity.unityQuit();
		assertEquals(List.of("pause", "resume", "quit"), sentToUnity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void immersiveModeAndItsListener() {
		GameActivity.SetImmersiveModeFlag();
		assertEquals(IMMERSIVE, decorView().getSystemUiVisibility());

		// Flags are cleared by hand. A visibility change must then make the listener set immersive
		// mode again.
		decorView().setSystemUiVisibility(0);
		GameActivity.SetSystemVisibilityChangeListener();
		decorView().dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decorView().getSystemUiVisibility());
	}

	@Test
	public void alertReportsThePressedButtonThenTheDismiss() {
		GameActivity.SetImmersiveModeFlag();
		// Of the two other labels, "Later" is expected on the negative button and "Never" on the
		// neutral one. The dialog must carry the activity's immersive flags.
		AlertDialogBindings.open("Title", "Message", "OK", new String[] {"Later", "Never"}, 2, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(IMMERSIVE, dialog.getWindow().getDecorView().getSystemUiVisibility());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Never", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		ShadowLog.clear();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the queued dismissal. The player must then receive the
		// pressed label first and the dismiss second, both through the dispatcher.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertEquals(List.of("__dispatcher|dispatch|alertButtonClicked|Later", "__dispatcher|dispatch|alertPopupDismissed"),
				sentToUnity());
	}

	@Test
	public void singleButtonAlertClosesAndRestoresImmersiveMode() {
		AlertDialogBindings.OpenSingleButtonAlertDialogMessage("Title", "Message", "OK");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Immersive mode was never set in this test, so the activity has no flags while the dialog
		// is open.
		assertEquals(0, decorView().getSystemUiVisibility());

		ShadowLog.clear();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		// The single-button alert sends nothing to the player, but closing it must restore
		// immersive mode on the activity.
		assertTrue(sentToUnity().isEmpty());
		assertEquals(IMMERSIVE, decorView().getSystemUiVisibility());
	}
}
