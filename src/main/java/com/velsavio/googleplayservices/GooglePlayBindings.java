/*
 * Static entry points that the Unity side calls, each forwarding to the single
 * GooglePlayServicesManager instance. onCreate must run first: it stores the activity and builds
 * the sign-in client, and the connect, disconnect and sign-in-client calls use both. The host
 * activity must pass its results to onActivityResult. Without that, interactive sign-in never
 * finishes and achievements UI dismissal is never reported.
 */
package com.velsavio.googleplayservices;

import android.app.Activity;
import android.content.Intent;

public class GooglePlayBindings
{
    public static void onCreate(Activity activity)
    {
        // The activity must be stored before the client is built, because CreateGoogleSignInClient
        // passes the stored activity to GoogleSignIn.getClient.
        GooglePlayServicesManager.GetInstance().SetContext(activity);
        CreateGoogleSignInClient();
    }

    //------------------------------------------------------------------------------------------------------------------
    public static void SetLogsEnabled(boolean logsAreEnabled)
    {
        GooglePlayServicesManager.GetInstance().SetLogsEnabled(logsAreEnabled);
    }

    private static void CreateGoogleSignInClient()
    {
        GooglePlayServicesManager.GetInstance().CreateGoogleSignInClient();
    }

    public static boolean IsConnected()
    {
        return GooglePlayServicesManager.GetInstance().IsConnected();
    }

    public static void RefreshIsConnected()
    {
        GooglePlayServicesManager.GetInstance().RefreshIsConnected();
    }

    /**
     * Forward every result here. The manager picks the sign-in or achievements handling by request
     * code and signs out on a reconnect-required response whatever the code.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        GooglePlayServicesManager.GetInstance().OnActivityResult(requestCode, responseCode, intent);
    }

    //------------------------------------------------------------------------------------------------------------------
    // CONNECTION
    public static void Connect()
    {
        // Interactive sign-in launches an intent. Its outcome returns through onActivityResult and
        // reaches Unity as OnGooglePlayLoginResult with "1" or "0".
        GooglePlayServicesManager.GetInstance().SignIn();
    }

    public static void ConnectSilently()
    {
        // Reports through the same Unity login callback, but needs no activity result because the
        // task completes in place.
        GooglePlayServicesManager.GetInstance().SignInSilently();
    }

    public static void Disconnect()
    {
        // Connection state is cleared only once sign-out succeeds, and Unity gets no message for
        // it.
        GooglePlayServicesManager.GetInstance().SignOut();
    }

    //------------------------------------------------------------------------------------------------------------------
    // ACHIEVEMENTS
    public static void ShowAchievementsUI()
    {
        GooglePlayServicesManager.GetInstance().ShowAchievementsUI();
    }

    public static void RevealAchievement(String achievementId)
    {
        GooglePlayServicesManager.GetInstance().RevealAchievement(achievementId);
    }

    public static void UnlockAchievement(String achievementId)
    {
        GooglePlayServicesManager.GetInstance().UnlockAchievement(achievementId);
    }

    public static void IncrementAchievement(String achievementId, int incrementValue)
    {
        // incrementValue is added to the achievement's current step count. The outcome reaches
        // Unity as "id|1" or "id|0".
        GooglePlayServicesManager.GetInstance().IncrementAchievement(achievementId, incrementValue);
    }

    public static void ProgressAchievement(String achievementId, int percent)
    {
        // percent is sent as an absolute step count rather than being scaled.
        GooglePlayServicesManager.GetInstance().ProgressAchievement(achievementId, percent);
    }

    //------------------------------------------------------------------------------------------------------------------
    // SNAPSHOT (unused)
    public static void SaveSnapshotData(String fileName, byte[] fileContentsByte) { }

    public static void LoadSnapshotData(String fileName) { }

    //------------------------------------------------------------------------------------------------------------------
    // OLD CLOUD SAVE (unused)
    public static void LoadFromOldCloudSave(int unknown) { }

    //------------------------------------------------------------------------------------------------------------------
    // USER DATA (unused)
    public static void RequestUserData() { }

    //------------------------------------------------------------------------------------------------------------------
    // ACCESS TOKEN (unused)
    public static void RequestAccessToken(String accessToken) { }
}
