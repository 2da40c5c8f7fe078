// Stand-in for Google sign-in. Sign-in services are not rebuilt: this one keeps the signed-in
// account in memory and takes it from the sign-in screen's result, which names it in
// EXTRA_ACCOUNT_NAME (the stand-in's own extra).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_NAME = "account_name";

    static GoogleSignInAccount signedInAccount = null;

    /**
     * Ignores the options, which the real getClient uses to configure the client.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /* A result with no account named is a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null || name.isEmpty())
            return Task.forException(new Exception("Sign-in cancelled"));
        signedInAccount = new GoogleSignInAccount(name);
        return Task.forResult(signedInAccount);
    }
}
