// Stand-in for a Google account signed in to Play Games: only the name that the sign-in screen
// returned.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    /**
     * Gives back the name from the sign-in result, not a Google account id.
     */
    public String getId() {
        return id;
    }
}
