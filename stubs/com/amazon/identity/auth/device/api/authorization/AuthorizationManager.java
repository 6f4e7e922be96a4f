// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.AuthorizationManager. Amazon's sign-in page is not on this host: authorize() signs
// in the device's user at once, as one who grants the scopes asked for, with a new access token; the
// token and its scopes are kept in the stand-in's preferences, and getToken() answers from them (a
// null token when the scopes were not granted, as the library does).
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public final class AuthorizationManager {

    private static final String PREFS = "login_with_amazon_stand_in";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_SCOPES = "scopes";

    private AuthorizationManager() {}

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String storedToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void authorize(AuthorizeRequest request) {
        RequestContext requestContext = request.getRequestContext();
        if (!requestContext.hasListener()) {
            throw new IllegalStateException("No AuthorizeListener is registered on the RequestContext.");
        }
        Set<String> scopes = new HashSet<>();
        for (Scope scope : request.getScopes()) {
            scopes.add(scope.getName());
        }
        String token = "Atza|" + newToken();
        prefs(requestContext.getContext()).edit().putString(KEY_TOKEN, token).putStringSet(KEY_SCOPES, scopes).apply();
        requestContext.deliver(new AuthorizeResult(token));
    }

    /**
     * Calls listener.onSuccess on the caller's thread before returning, and never calls onError;
     * the library calls back asynchronously and reports failures through onError.
     */
    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        Set<String> granted = prefs.getStringSet(KEY_SCOPES, new HashSet<>());
        for (Scope scope : scopes) {
            if (!granted.contains(scope.getName())) {
                token = null;
            }
        }
        listener.onSuccess(new AuthorizeResult(token));
    }

    /**
     * Clears the stored token and scopes, then calls onSuccess at once on the caller's thread,
     * where the library signs out asynchronously.
     */
    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_SCOPES).apply();
        listener.onSuccess(null);
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
