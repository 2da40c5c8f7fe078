package com.velsavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.velsavio.basketballstars.BasketballStarsActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Native alert dialogs for Unity. Results go back through UnitySendMessage to "__dispatcher", as
 * "alertButtonClicked|<text>" and "alertPopupDismissed".
 */
public class AlertDialogBindings {
	/* Bindings */
	protected static AlertDialog mAlertDialog = null;
	
	/**
	 * Unity tells buttons apart only by their text, so buttons with the same text cannot be
	 * distinguished. The text is empty if the dialog or the button is gone.
	 */
	protected static void onButtonClick(int button, int unityWasPaused) {
		/* Retrieve selected button's text */
		String selectedButtonText = "";
		if(mAlertDialog != null && mAlertDialog.getButton(button) != null) {
			CharSequence charSequence = mAlertDialog.getButton(button).getText();
			if(charSequence != null) {
				selectedButtonText = charSequence.toString();
			}
		}
		
		/* Forward pressed button's text -- Callback to Unity */
		UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertButtonClicked|" + selectedButtonText);

		// The dialog then dismisses itself, so the dismiss message reaches Unity after the click
		// message.
		mAlertDialog = null;
	}
	
	/* Module's functions */
	public static void open(final String title, final String message, final String button0, final String[] otherButtons,
							final int otherButtonsCount, final int pauseUnity) {
		// Dialogs must be built on the UI thread, while this is called from Unity's thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				/* OnClickListener for Alert's buttons */
				DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int button) {
							onButtonClick(button, pauseUnity);
						}
				};
				
				/* OnDismiss listener for Alert popup -- Notifies Unity whenever the popup closes */
				DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertPopupDismissed");
					}
				};

				/* Create and display the Alert popup */
				Activity activity = UnityPlayer.currentActivity;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				AlertDialog alertDialog = alertDialogBuilder.create();
				if(alertDialog != null) {
					/* Put together the AlertDialog instance */
					mAlertDialog = alertDialog;
					mAlertDialog.setTitle(title);
					mAlertDialog.setMessage(message);
					mAlertDialog.setOnDismissListener(onDismiss);
					mAlertDialog.setButton(Dialog.BUTTON_POSITIVE, button0, onClick);
					for(int b = 0; b < otherButtonsCount; b++) {
						// BUTTON_POSITIVE is -1, so b=0 gives -2 (negative) and b=1 gives -3
						// (neutral). Any other value makes setButton throw, so otherButtonsCount
						// must be at most 2 and no larger than otherButtons.length.
						alertDialog.setButton(Dialog.BUTTON_POSITIVE - b - 1, otherButtons[b], onClick);
					}
					
					/* Display the AlertDialog instance */
					alertDialog.show();
					
					/* Copy system's visibility flags */
					BasketballStarsActivity.CopySystemUIVisibility(alertDialog);
				}
			}
		});
	}
	
	/**
	 * This button only closes the dialog and reports nothing to Unity. Dismissing it restores
	 * immersive mode.
	 */
	public static void OpenSingleButtonAlertDialogMessage(final String title, final String message, final String buttonPositiveText) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				/* OnClickListener for Alert's button -- Closes the popup */
				DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int button) {
							dialog.dismiss();
						}
				};
				
				/* OnDismiss listener for Alert popup -- Restores immersive mode once the popup closes */
				DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GameActivity.SetImmersiveModeFlag();
					}
				};

				/* Create and display the Alert popup */
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
				AlertDialog alertDialog = alertDialogBuilder.create();

				/* Put together the AlertDialog instance */
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setOnDismissListener(onDismiss);
				alertDialog.setButton(Dialog.BUTTON_POSITIVE, buttonPositiveText, onClick);
				
				/* Display the AlertDialog instance */
				alertDialog.show();
				
				/* Copy system's visibility flags */
				BasketballStarsActivity.CopySystemUIVisibility(alertDialog);
			}
		});
	}
}
