// Stand-in for Play Games' players client: the player id is made from the account, and only
// while that account is still the signed-in one.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final Context context;
    private final GoogleSignInAccount account;

    PlayersClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<String> getCurrentPlayerId() {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (signedIn == null || !signedIn.getId().equals(account.getId()))
            return Task.forException(new IllegalStateException("The account is not signed in"));
        return Task.forResult("player:" + account.getId());
    }
}
