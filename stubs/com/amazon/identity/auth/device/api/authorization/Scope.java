// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.Scope.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {

    String getName();
}
