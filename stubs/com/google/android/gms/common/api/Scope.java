// Stand-in for Google Play services' OAuth scope: the stand-in signs in with no server, so the
// scope is only named.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
