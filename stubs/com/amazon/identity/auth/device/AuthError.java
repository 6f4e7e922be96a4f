// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// AuthError.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "AuthError{message=" + getMessage() + "}";
    }
}
