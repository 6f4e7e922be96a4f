/*
 * Adapts the browser OAuth sign-in to two callback styles: login answers an NPAuthListener with a
 * Bundle, and signIn answers an NXPProviderAuthenticationListener with the provider info. Both go
 * through authorize. It finds the provider registered under this plugin's provider code and, on
 * success, writes the id, email and access token to the plugin preference before passing the
 * result on. The later queries (isConnected, getUserInfo, getAccessToken) read only those stored
 * keys, and logout removes them, so a sign-in must succeed first for those queries to report
 * success. isAvailable is a separate static check of Google Play services.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;

/**
 * Google sign-in plugin. Sign-in runs the browser flow of NXPGoogleOAuth; the signed-in account
 * (id, email and access token) is kept in the plugin preference until logout.
 */
public class NPGoogleSignIn extends NPAuthPlugin implements NXPSignIn {
    private static final String SERVICE_NAME = "google";
    private static final String PREF_KEY_ID = "google_signin_id";
    private static final String PREF_KEY_EMAIL = "google_signin_email";
    private static final String PREF_KEY_ACCESS_TOKEN = "google_signin_access_token";
    /**
     * Request code passed to the Play services error dialog; the dialog's outcome comes back to
     * the activity's onActivityResult under this code.
     */
    private static final int REQUEST_CODE_RESOLUTION = 9000;

    public NPGoogleSignIn(Context context) {
        // Only the application context is handed to the base class, not a passed Activity.
        super(context.getApplicationContext());
    }

    /**
     * Returns the Google Play services status (0 when available). With showResolution set, a
     * resolvable problem is shown to the user in the system dialog.
     */
    public static int isAvailable(Activity activity, boolean showResolution) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int statusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // A dialog needs all three conditions: a failing status, showResolution set, and an error
        // the user can fix. Otherwise the status is simply returned.
        if (statusCode != ConnectionResult.SUCCESS && showResolution && apiAvailability.isUserResolvableError(statusCode)) {
            Dialog dialog = apiAvailability.getErrorDialog(activity, statusCode, REQUEST_CODE_RESOLUTION);
            // getErrorDialog can return null; then nothing is shown and the status is still
            // returned.
            if (dialog != null) {
                dialog.show();
            }
        }
        return statusCode;
    }

    /**
     * Shared by login and signIn. resultListener is answered either here, when no provider is
     * registered, or later by the provider's callback.
     */
    private void authorize(Activity activity, NXPOAuthProvider.OAuthResultListener resultListener) {
        NXPOAuthProvider oAuthProvider = NXPOAuthManager.getInstance().getProvider(getProviderCode());
        // When no provider is registered under the Google code, this fails at once and
        // performAuthorizationRequest is never called.
        if (oAuthProvider == null) {
            resultListener.onFailure("google sign-in is not supported");
            return;
        }
        oAuthProvider.performAuthorizationRequest(activity, new NXPOAuthProvider.OAuthResultListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                // The account is stored before the caller hears of success, so login's callback
                // can build its bundle from these keys. The access token is taken from the info's
                // password chars.
                getEditor().putString(PREF_KEY_ID, authenticationInfo.getId())
                        .putString(PREF_KEY_EMAIL, authenticationInfo.getEmail())
                        .putString(PREF_KEY_ACCESS_TOKEN, new String(authenticationInfo.getPasswordChars()))
                        .apply();
                resultListener.onSuccess(authenticationInfo);
            }

            @Override
            public void onFailure(@NonNull String message) {
                resultListener.onFailure(message);
            }
        });
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // With a null listener the sign-in still runs and the account is still stored; only the
        // report is skipped.
        authorize(activity, new NXPOAuthProvider.OAuthResultListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                if (listener != null) {
                    // The bundle is read back from the preference rather than from
                    // authenticationInfo, so it holds what authorize has just stored.
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", createUserBundle());
                }
            }

            @Override
            public void onFailure(@NonNull String message) {
                if (listener != null) {
                    // Every failure carries CODE_UNKNOWN_ERROR with the provider's message,
                    // whatever the cause, and a null bundle.
                    listener.onResult(CODE_UNKNOWN_ERROR, message, null);
                }
            }
        });
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        authorize(activity, new NXPOAuthProvider.OAuthResultListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                listener.onSuccess(authenticationInfo);
            }

            @Override
            public void onFailure(@NonNull String message) {
                // The provider gives only a message, so the same text fills both text fields of
                // NXPAuthError.
                listener.onFailure(new NXPAuthError(CODE_UNKNOWN_ERROR, message, message));
            }
        });
    }

    /**
     * Keys that were never stored read as empty strings, so the bundle always has all three
     * entries.
     */
    private Bundle createUserBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, getPref().getString(PREF_KEY_ID, ""));
        bundle.putString(KEY_EMAIL, getPref().getString(PREF_KEY_EMAIL, ""));
        bundle.putString(KEY_ACCESSTOKEN, getPref().getString(PREF_KEY_ACCESS_TOKEN, ""));
        return bundle;
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Clears only the locally stored account and calls no provider, so this always reports
        // success, and afterwards isConnected is false.
        getEditor().remove(PREF_KEY_ID).remove(PREF_KEY_EMAIL).remove(PREF_KEY_ACCESS_TOKEN).apply();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // The listener is the only output, so a null listener makes this a no-op.
        if (listener == null) {
            return;
        }
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "google not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        // Only the access token decides the state: a stored id or email without a token still
        // counts as not connected.
        return NXStringUtil.isNotEmpty(getPref().getString(PREF_KEY_ACCESS_TOKEN, null));
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        // Before any successful sign-in, or after logout, this reports GOOGLE_NOT_CONNECTED with a
        // null bundle.
        if (!isConnected()) {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "google not connected", null);
            return;
        }
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", createUserBundle());
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (!isConnected()) {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "google not connected", null);
            return;
        }
        // Unlike getUserInfo, this bundle carries only the access token.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESSTOKEN, getPref().getString(PREF_KEY_ACCESS_TOKEN, ""));
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void getFriends(Context context, boolean includeMe, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friends are never fetched; CODE_NOT_SUPPORT comes with a false flag and a null list.
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }

    @Override
    public int getProviderCode() {
        // authorize looks up its provider in NXPOAuthManager by this code, so it must match the
        // code the Google provider is registered under.
        return NXToyLoginType.LoginTypeGoogle.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
