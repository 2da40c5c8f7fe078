/*
 * Bridges Google Play Games sign-in and achievements to Unity and reports every outcome with
 * UnitySendMessage to one fixed game object. The clients and the isConnected and runningLogin
 * flags are static, and asynchronous task callbacks update them. SignIn starts an intent whose
 * result comes back through OnActivityResult, while SignInSilently completes a task directly; both
 * end in handleSignInResult. That method confirms the account by fetching the player id before
 * OnConnectionSucceeded creates the achievements client. Achievement calls report failure at once
 * while that client is null, which holds before sign-in and after any failure or disconnect.
 */
package com.velsavio.googleplayservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GooglePlayServicesManager
{
    /**
     * Every UnitySendMessage call targets this game object name. The constants below name the
     * methods invoked on it.
     */
    private static final String UNITY_CALLBACKS_GO = "MetagameServices";
    private static final String UNITY_CALLBACK_LOGIN_RESULT = "OnGooglePlayLoginResult";
    private static final String UNITY_CALLBACK_ACHIEVEMENTS_UI_DISMISSED = "OnGooglePlayAchievementsUiDismissed";
    private static final String UNITY_CALLBACK_REVEAL_ACHIEVEMENT = "OnGooglePlayRevealAchievementDone";
    private static final String UNITY_CALLBACK_UNLOCK_ACHIEVEMENT = "OnGooglePlayUnlockAchievementDone";
    private static final String UNITY_CALLBACK_INCREMENT_ACHIEVEMENT = "OnGooglePlayIncrementAchievementDone";
    private static final String UNITY_CALLBACK_SETSTEPS_ACHIEVEMENT = "OnGooglePlaySetstepsAchievementDone";

    /**
     * Request codes passed to startActivityForResult. OnActivityResult compares against them to
     * tell a sign-in result from the achievements screen closing.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int REQUEST_ACHIEVEMENTS = 9002;

    private static GoogleSignInClient googleSignInClient = null;
    private static AchievementsClient achievementsClient = null;
    private static PlayersClient playersClient = null;
    /**
     * isConnected becomes true only in OnConnectionSucceeded. runningLogin stays true from SignIn
     * or SignInSilently until the success or failure handler clears it, and RefreshIsConnected
     * does nothing while it is set.
     */
    private static boolean isConnected = false;
    private static boolean runningLogin = false;

    private static GooglePlayServicesManager instance = null;

    private boolean logsAreEnabled = false;

    private Activity activity = null;

    //------------------------------------------------------------------------------------------------------------------
    // PRIVATE INTERNAL HELPER STRUCTS
    private static class AchievementUpdateListener<TResult>
            implements OnSuccessListener<TResult>, OnFailureListener
    {
        /**
         * One object is registered as both the success and the failure listener of an achievement
         * task. Whichever fires sends "achievementId|1" or "achievementId|0". For example, a
         * failed unlock of "ach_a" sends "ach_a|0" to OnGooglePlayUnlockAchievementDone.
         */
        private String achievementId;
        private String unityCallback;

        public AchievementUpdateListener(String achievementId, String unityCallback)
        {
            this.achievementId = achievementId;
            this.unityCallback = unityCallback;
        }

        public void onSuccess(@NonNull TResult result)
        {
            NotifyResultToUnity(true);
        }

        public void onFailure(@NonNull Exception e)
        {
            NotifyResultToUnity(false);
        }

        /**
         * The achievement methods also call this directly to report failure when no achievements
         * client exists, so Unity gets an answer either way.
         */
        void NotifyResultToUnity(boolean result)
        {
            String unityParam = achievementId +  "|" + (result ? "1" : "0");
            UnityPlayer.UnitySendMessage(UNITY_CALLBACKS_GO, unityCallback, unityParam);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // SINGLETON
    private GooglePlayServicesManager() {}

    /**
     * Created on first call, so the same instance keeps the activity and log setting between
     * binding calls.
     */
    public static GooglePlayServicesManager GetInstance()
    {
        if (instance == null)
        {
            instance = new GooglePlayServicesManager();
        }
        return instance;
    }

    //------------------------------------------------------------------------------------------------------------------
    // INITIALISATION
    public void SetContext(Activity context) {
        ConsoleLog("SetContext");
        activity = context;
    }

    public void SetLogsEnabled(boolean val)
    {
        ConsoleLog("SetLogsEnabled");
        logsAreEnabled = val;
    }

    /**
     * Needs SetContext first. The options add the Games lite scope to the default games sign-in
     * configuration.
     */
    public void CreateGoogleSignInClient() {
        ConsoleLog("CreateGoogleSignInClient");
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Games.SCOPE_GAMES_LITE)
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
    }

    public boolean IsConnected()
    {
        ConsoleLog("IsConnected: " + isConnected);
        return isConnected;
    }

    /**
     * The three checks are independent. A reconnect-required response signs out even when it
     * arrives with the sign-in or achievements request code, after that code's own handling has
     * run.
     */
    public void OnActivityResult(int requestCode, int responseCode, Intent intent)
    {
        ConsoleLog("OnActivityResult - requestCode: " + requestCode + " - responseCode: " + responseCode);
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        }

        if (requestCode == REQUEST_ACHIEVEMENTS)
        {
            // Sent with an empty parameter when the screen closes, whatever the response code.
            UnityPlayer.UnitySendMessage(UNITY_CALLBACKS_GO, UNITY_CALLBACK_ACHIEVEMENTS_UI_DISMISSED, "");
        }

        if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
        {
            SignOut();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // CONNECTION (SIGN IN)
    public void SignIn()
    {
        // Set before the intent starts so RefreshIsConnected cannot clear state while the login is
        // still in progress.
        runningLogin = true;
        ConsoleLog("Sign In");
        StartSignInIntent();
    }

    public void RefreshIsConnected()
    {
        // Skipped during a login, because the pending handleSignInResult will decide the state.
        if (runningLogin) {
            return;
        }

        try
        {
            // Not connected anyway, don't bother re-checking
            if (!isConnected)
            {
                return;
            }

            // Asynchronous. The player-id check updates isConnected only when it completes, after
            // this method has returned.
            playersClient.getCurrentPlayerId().addOnCompleteListener(new OnCompleteListener<String>()
            {
                @Override
                public void onComplete(@NonNull Task<String> playerIdTask)
                {
                    isConnected = playerIdTask.isSuccessful();
                    if (!isConnected)
                    {
                        OnDisconnected();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            isConnected = false;
        }

        // Reached right after the listener is registered and before it completes. Because of the
        // early return above, isConnected can only be false here if the call threw.
        if (!isConnected)
        {
            OnDisconnected();
        }
    }

    private void StartSignInIntent()
    {
        ConsoleLog("StartSignInIntent");
        // Uses the client from CreateGoogleSignInClient, so onCreate must have run.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void SignInSilently()
    {
        runningLogin = true;
        ConsoleLog("Sign In Silently");
        Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
        // An activity-scoped listener is removed when the activity stops, so a result finishing
        // after that is not delivered.
        task.addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>()
        {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task)
            {
                handleSignInResult(task);
            }
        });
    }

    /**
     * A successful sign-in task is not enough. The player id must also load before Unity hears
     * "1". A failed task, a failed player-id fetch or any exception ends in OnConnectionFailed,
     * which sends "0" and clears runningLogin.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        try
        {
            ConsoleLog("handleSignInResult");

            if (completedTask.isSuccessful())
            {
                final GoogleSignInAccount signedInAccount = completedTask.getResult();

                // Stored so RefreshIsConnected can re-run the same player-id check later.
                playersClient = Games.getPlayersClient(activity, signedInAccount);
                playersClient.getCurrentPlayerId().addOnCompleteListener(new OnCompleteListener<String>()
                {
                    @Override
                    public void onComplete(@NonNull Task<String> playerIdTask)
                    {
                        try {
                            if (playerIdTask.isSuccessful()) {
                                OnConnectionSucceeded(signedInAccount);
                            } else {
                                ConsoleLog("handleSignInResult - false login success, forcing connection failed");
                                OnConnectionFailed();
                            }
                        } catch (Exception ex) {
                            manageLoginException(ex);
                        }
                    }
                });
            } else {
                // Sign in failed
                OnConnectionFailed();
            }
        } catch (Exception ex) {
            manageLoginException(ex);
        }
    }

    private void manageLoginException(Exception ex) {
        ConsoleLog("Unexpected exception:" + ex.getMessage());
        OnConnectionFailed();
    }

    /**
     * Connection state and the achievements client are set up before Unity is told, so achievement
     * calls made from the Unity login callback find a client.
     */
    private void OnConnectionSucceeded(GoogleSignInAccount signedInAccount)
    {
        ConsoleLog("OnConnectionSucceeded");
        isConnected = true;
        achievementsClient = Games.getAchievementsClient(activity, signedInAccount);
        // Popups are attached to whichever view currently has focus in the activity.
        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getCurrentFocus());

        UnityPlayer.UnitySendMessage(UNITY_CALLBACKS_GO, UNITY_CALLBACK_LOGIN_RESULT, "1");
        runningLogin = false;
    }

    /**
     * The login-in-progress flag is cleared only after Unity is notified, keeping
     * RefreshIsConnected blocked until then.
     */
    private void OnConnectionFailed()
    {
        ConsoleLog("OnConnectionFailed");
        isConnected = false;
        OnDisconnected();

        UnityPlayer.UnitySendMessage(UNITY_CALLBACKS_GO, UNITY_CALLBACK_LOGIN_RESULT, "0");
        runningLogin = false;
    }

    /**
     * Only the connection flag and achievements client are cleared. The sign-in and players
     * clients are kept for later logins and checks.
     */
    private void OnDisconnected()
    {
        isConnected = false;
        achievementsClient = null;
    }

    public void SignOut()
    {
        ConsoleLog("Sign Out");
        // State is cleared only on success. A failed sign-out leaves isConnected and the
        // achievements client as they were.
        googleSignInClient.signOut().addOnSuccessListener(new OnSuccessListener<Void>()
        {
            @Override
            public void onSuccess(Void unused)
            {
                OnDisconnected();
            }
        });
    }

    //------------------------------------------------------------------------------------------------------------------
    // ACHIEVEMENTS
    public void ShowAchievementsUI()
    {
        ConsoleLog("ShowAchievementsUI...");
        // Without an activity or a connection nothing happens, and Unity gets no dismissal
        // callback because no screen is started.
        if (activity != null && achievementsClient != null)
        {
            achievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>()
                    {
                        @Override
                        public void onSuccess(Intent intent)
                        {
                            ConsoleLog("ShowAchievementsUI...success");
                            if (intent != null)
                            {
                                // Closing this screen comes back through OnActivityResult with
                                // REQUEST_ACHIEVEMENTS and triggers the dismissal message.
                                activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception e)
                        {
                            ConsoleLog("ShowAchievementsUI...failure");
                        }
                    });
        }
    }

    public void RevealAchievement(String achievementId)
    {
        ConsoleLog("RevealAchievement - achievementId: " + achievementId);

        // All four achievement methods follow this pattern: build the listener, answer "id|0"
        // straight away if not connected, otherwise attach the listener to the task.
        AchievementUpdateListener updateListener = new AchievementUpdateListener(achievementId, UNITY_CALLBACK_REVEAL_ACHIEVEMENT);
        if (achievementsClient == null)
        {
            updateListener.NotifyResultToUnity(false);
            return;
        }
        achievementsClient.revealImmediate(achievementId)
                .addOnSuccessListener(updateListener)
                .addOnFailureListener(updateListener);
    }

    public void UnlockAchievement(String achievementId)
    {
        ConsoleLog("UnlockAchievement - achievementId: " + achievementId);

        AchievementUpdateListener updateListener = new AchievementUpdateListener(achievementId, UNITY_CALLBACK_UNLOCK_ACHIEVEMENT);
        if (achievementsClient == null)
        {
            updateListener.NotifyResultToUnity(false);
            return;
        }
        achievementsClient.unlockImmediate(achievementId)
                .addOnSuccessListener(updateListener)
                .addOnFailureListener(updateListener);
    }

    public void IncrementAchievement(String achievementId, int incrementValue)
    {
        ConsoleLog("IncrementAchievement - achievementId: " + achievementId);

        AchievementUpdateListener updateListener = new AchievementUpdateListener(achievementId, UNITY_CALLBACK_INCREMENT_ACHIEVEMENT);
        if (achievementsClient == null)
        {
            updateListener.NotifyResultToUnity(false);
            return;
        }
        // incrementValue is added to the current steps.
        achievementsClient.incrementImmediate(achievementId, incrementValue)
                .addOnSuccessListener(updateListener)
                .addOnFailureListener(updateListener);
    }

    public void ProgressAchievement(String achievementId, int percent)
    {
        ConsoleLog("ProgressAchievement - achievementId: " + achievementId);

        AchievementUpdateListener updateListener = new AchievementUpdateListener(achievementId, UNITY_CALLBACK_SETSTEPS_ACHIEVEMENT);
        if (achievementsClient == null)
        {
            updateListener.NotifyResultToUnity(false);
            return;
        }
        // percent is set as the absolute step count, so it matches a percentage only when the
        // achievement has 100 total steps.
        achievementsClient.setStepsImmediate(achievementId, percent)
                .addOnSuccessListener(updateListener)
                .addOnFailureListener(updateListener);
    }

    /**
     * Writes under the "GooglePlayServices" tag only when logging is on. SetLogsEnabled logs
     * before it changes the setting, so its own line follows the previous value.
     */
    void ConsoleLog(String s) {
        if (logsAreEnabled)
            Log.d("GooglePlayServices", s);
    }
}
