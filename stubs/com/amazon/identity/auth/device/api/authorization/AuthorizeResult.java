// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.AuthorizeResult.
package com.amazon.identity.auth.device.api.authorization;

public final class AuthorizeResult {

    private final String accessToken;

    AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Null when the user has not authorized the app for the scopes asked for. */
    public String getAccessToken() {
        return accessToken;
    }
}
