// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.AuthCancellation.
package com.amazon.identity.auth.device.api.authorization;

public final class AuthCancellation {

    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
