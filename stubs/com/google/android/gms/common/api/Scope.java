// Stand-in for Google Play services' OAuth scope: the stand-in signs in with no server, so a scope
// carries nothing.
package com.google.android.gms.common.api;

/**
 * Carries no scope URI, unlike the real class.
 */
public final class Scope {
}
