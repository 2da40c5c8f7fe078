/*
 * Launcher activity that wires the game's bindings into the activity lifecycle. After
 * GameActivity's onCreate, it registers itself with LNBindings and GooglePlayBindings. It passes
 * every activity result on to GooglePlayBindings after GameActivity has handled it.
 */
package com.velsavio.basketballstars;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.velsavio.GameActivity;
import com.velsavio.LNBindings;
import com.velsavio.googleplayservices.GooglePlayBindings;

/**
 * The launcher activity. It hands itself to the bindings that need an activity and forwards the
 * results of the screens that Google Play Games opens.
 */
public class BasketballStarsActivity extends GameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class runs first, before the bindings receive this activity.
		super.onCreate(savedInstanceState);
		LNBindings.onCreate(this);
		GooglePlayBindings.onCreate(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlayBindings.onActivityResult(requestCode, resultCode, data);
	}

	/* Copies the activity's system UI flags to the dialog, so that an open dialog keeps immersive mode */
	public static void CopySystemUIVisibility(Dialog dialog) {
		// Reads the flags from UnityPlayer.currentActivity, not from the dialog's owner.
		int flags = UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility();
		dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
	}
}
