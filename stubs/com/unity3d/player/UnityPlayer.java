// Stand-in for Unity's player view. Unity is the engine and is not rebuilt here: this plain view
// only lets the project's Java side run, and writes what is sent to Unity to Android's log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Only logs here, while Unity delivers the message to the named method of that game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "|" + method + "|" + message);
    }

    /**
     * Only logs here, while Unity pauses its engine.
     */
    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
        ((Activity) getContext()).finish();
    }
}
