/*
 * Robolectric tests of GooglePlayBindings covering sign-in, silent sign-in, refresh, sign-out, the
 * achievements screen, achievement updates and log switching. Sign-in state lives in
 * GoogleSignIn's static signedInAccount, which outlives a test. Every test therefore starts by
 * disconnecting and clearing the log. Results to the player are read from the Unity log tag as
 * pipe-separated strings.
 */
package com.velsavio.googleplayservices;

import static com.velsavio.GameActivityTest.sentToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.velsavio.basketballstars.BasketballStarsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBindingsTest {
	private final BasketballStarsActivity activity = Robolectric.buildActivity(BasketballStarsActivity.class).setup().get();

	@Before
	public void signedOut() {
		// Disconnect must clear the static sign-in, which would otherwise carry over between
		// tests.
		GooglePlayBindings.Disconnect();
		ShadowLog.clear();
	}

	private IntentForResult nextScreen(int requestCode) {
		// Takes the next activity started for a result and checks that it was opened with the
		// expected request code.
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, screen.requestCode);
		return screen;
	}

	/* The player finishes the sign-in screen: with an account named, or cancelled when name is null */
	private void connect(String name) {
		GooglePlayBindings.Connect();
		// A cancel passes no intent, which GoogleSignIn treats as a failed sign-in.
		Intent result = name == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, name);
		// Delivering the result to the activity routes it through
		// BasketballStarsActivity.onActivityResult into GooglePlayBindings.
		shadowOf(activity).receiveResult(nextScreen(GooglePlayServicesManager.RC_SIGN_IN).intent,
				name == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	}

	@Test
	public void connectReportsTheSignInResult() {
		connect("player1");
		assertTrue(GooglePlayBindings.IsConnected());
		connect(null);
		assertFalse(GooglePlayBindings.IsConnected());
		// Success reports 1 and failure 0. A cancelled second sign-in also drops the earlier
		// connection.
		assertEquals(List.of("MetagameServices|OnGooglePlayLoginResult|1", "MetagameServices|OnGooglePlayLoginResult|0"), sentToUnity());
	}

	@Test
	public void connectSilentlyNeedsAnEarlierSignIn() {
		// Before any sign-in there is no account to reuse, so the silent attempt fails and reports
		// 0. After a sign-in, it succeeds without opening a screen.
		GooglePlayBindings.ConnectSilently();
		assertFalse(GooglePlayBindings.IsConnected());
		assertEquals(List.of("MetagameServices|OnGooglePlayLoginResult|0"), sentToUnity());
		connect("player1");
		ShadowLog.clear();
		GooglePlayBindings.ConnectSilently();
		assertTrue(GooglePlayBindings.IsConnected());
		assertEquals(List.of("MetagameServices|OnGooglePlayLoginResult|1"), sentToUnity());
	}

	@Test
	public void refreshKeepsTheConnectionOnlyWhileSignedIn() {
		connect("player1");
		GooglePlayBindings.RefreshIsConnected();
		assertTrue(GooglePlayBindings.IsConnected());

		// Signing out through the client directly, not through the bindings, must show up once
		// RefreshIsConnected runs.
		GoogleSignIn.getClient(activity, null).signOut();
		GooglePlayBindings.RefreshIsConnected();
		assertFalse(GooglePlayBindings.IsConnected());
	}

	@Test
	public void disconnectAndReconnectRequiredSignOut() {
		connect("player1");
		GooglePlayBindings.Disconnect();
		assertFalse(GooglePlayBindings.IsConnected());

		connect("player1");
		GooglePlayBindings.ShowAchievementsUI();
		shadowOf(activity).receiveResult(nextScreen(GooglePlayServicesManager.REQUEST_ACHIEVEMENTS).intent,
				GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(GooglePlayBindings.IsConnected());
		assertEquals(null, GoogleSignIn.getLastSignedInAccount(activity));
	}

	@Test
	public void achievementsScreenReportsItsDismissal() {
		connect("player1");
		ShadowLog.clear();
		GooglePlayBindings.ShowAchievementsUI();
		shadowOf(activity).receiveResult(nextScreen(GooglePlayServicesManager.REQUEST_ACHIEVEMENTS).intent, Activity.RESULT_OK, null);
		// The dismissal carries an empty argument, hence the trailing pipe.
		assertEquals(List.of("MetagameServices|OnGooglePlayAchievementsUiDismissed|"), sentToUnity());
	}

	@Test
	public void achievementUpdatesReportTheirResult() {
		connect("player1");
		ShadowLog.clear();
		GooglePlayBindings.RevealAchievement("a1");
		GooglePlayBindings.UnlockAchievement("a2");
		GooglePlayBindings.IncrementAchievement("a3", 2);
		// Progress is reported under the Setsteps name.
		GooglePlayBindings.ProgressAchievement("a4", 50);
		// An empty id fails, and the report then carries an empty id and 0.
		GooglePlayBindings.UnlockAchievement("");
		assertEquals(List.of("MetagameServices|OnGooglePlayRevealAchievementDone|a1|1",
				"MetagameServices|OnGooglePlayUnlockAchievementDone|a2|1",
				"MetagameServices|OnGooglePlayIncrementAchievementDone|a3|1",
				"MetagameServices|OnGooglePlaySetstepsAchievementDone|a4|1",
				"MetagameServices|OnGooglePlayUnlockAchievementDone||0"), sentToUnity());
	}

	@Test
	public void achievementsFailWhileSignedOut() {
		GooglePlayBindings.ShowAchievementsUI();
		GooglePlayBindings.RevealAchievement("a1");
		GooglePlayBindings.UnlockAchievement("a2");
		GooglePlayBindings.IncrementAchievement("a3", 2);
		GooglePlayBindings.ProgressAchievement("a4", 50);
		// While signed out, the achievements screen must not open, and each update still reports,
		// with 0.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(List.of("MetagameServices|OnGooglePlayRevealAchievementDone|a1|0",
				"MetagameServices|OnGooglePlayUnlockAchievementDone|a2|0",
				"MetagameServices|OnGooglePlayIncrementAchievementDone|a3|0",
				"MetagameServices|OnGooglePlaySetstepsAchievementDone|a4|0"), sentToUnity());
	}

	@Test
	public void logsFollowTheSetting() {
		// Logging is off by default, so this call leaves no entries under its tag.
		GooglePlayBindings.IsConnected();
		assertTrue(ShadowLog.getLogsForTag("GooglePlayServices").isEmpty());

		GooglePlayBindings.SetLogsEnabled(true);
		GooglePlayBindings.IsConnected();
		GooglePlayBindings.SetLogsEnabled(false);
		// The entry logged while enabled reads "IsConnected: false", since no one is signed in.
		assertEquals("IsConnected: false", ShadowLog.getLogsForTag("GooglePlayServices").get(0).msg);

		ShadowLog.clear();
		GooglePlayBindings.IsConnected();
		assertTrue(ShadowLog.getLogsForTag("GooglePlayServices").isEmpty());
	}
}
