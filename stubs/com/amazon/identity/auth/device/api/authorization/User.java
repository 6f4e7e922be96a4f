// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.User, the signed-in customer's profile (getters named as the project calls them).
// The customer is the one who authorized this app on this device: the id is a digest of the app's
// package; Amazon's profile store is not reachable here, so no name or email is known.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class User {

    private final String userId;
    private final String name;
    private final String email;

    private User(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    /**
     * Answers on the caller's thread before returning, unlike the library, which fetches the
     * profile asynchronously over the network.
     */
    public static void fetch(Context context, Listener<User, AuthError> listener) {
        if (AuthorizationManager.storedToken(context) == null) {
            listener.onError(new AuthError("The user is not authorized."));
            return;
        }
        listener.onSuccess(new User(userIdOf(context.getPackageName()), null, null));
    }

    private static String userIdOf(String seed) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("amzn1.account.");
            for (int i = 0; i < 14; i++) {
                sb.append(String.format("%02X", hash[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
