// Stand-in for Google Play Games Services v2: AuthenticationResult, the answer of
// GamesSignInClient.isAuthenticated() and signIn().
package com.google.android.gms.games;

public final class AuthenticationResult {

    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
