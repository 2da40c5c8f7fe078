// Stand-in for Google sign-in's client (see GoogleSignIn). It draws no sign-in screen: the result
// of its intent is handed back to the activity, as when a player finishes that screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /**
     * A bare action intent, where the real one opens Google's sign-in activity.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedInAccount == null)
            return Task.forException(new Exception("Nobody is signed in"));
        return Task.forResult(GoogleSignIn.signedInAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Task.forResult(null);
    }
}
