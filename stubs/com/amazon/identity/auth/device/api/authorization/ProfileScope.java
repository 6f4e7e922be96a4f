// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.ProfileScope, the "profile" scope (named as the project calls it).
package com.amazon.identity.auth.device.api.authorization;

public final class ProfileScope {

    private ProfileScope() {}

    public static Scope create() {
        return ScopeFactory.create("profile");
    }
}
