/*
 * Adapts the web-based Apple sign-in in NXPAppleWebOAuth to two account interfaces: the
 * listener-based NPAuthPlugin calls and the NXPSignIn provider flow. login starts the web sign-in
 * and repackages its result bundle under KEY_* keys, and signIn runs login and turns that bundle
 * into an NXPProviderAuthenticationInfo. getUserInfo, getAccessToken, isConnect and isConnected
 * read only the session that the web OAuth object has stored. They therefore report a connection
 * only after a successful sign-in and until logout, and the access token they hand out is the
 * stored Apple ID token.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPAppleSignIn extends NPAuthPlugin implements NXPSignIn {
    private static final String SERVICE_NAME = "apple";
    /**
     * Holds the sign-in session; its stored values live in an app-private SharedPreferences file
     * with a fixed name, so separate instances of this plugin share one session.
     */
    private final NXPAppleOAuthInterface appleOAuth;

    public NXPAppleSignIn(Context context) {
        super(context);
        appleOAuth = new NXPAppleWebOAuth(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // The callback fires once, when the web dialog reports completion, failure or close; a
        // second login while a dialog is open fails at once with an already-in-progress code.
        appleOAuth.signIn(activity, new SignInCallback() {
            @Override
            public void onSignIn(@NonNull Bundle bundle) {
                Bundle result = new Bundle();
                result.putString("KEY_ID", bundle.getString(NXPAppleWebOAuth.KEY_USERID));
                // Missing values become empty strings, so signIn can call toCharArray on the token
                // without a null check; KEY_ID has no default, but the web flow only reports
                // success with a non-empty user id.
                result.putString("KEY_EMAIL", bundle.getString(NXPAppleWebOAuth.KEY_ID_EMAIL, ""));
                result.putString("KEY_REFRESH_TOKEN", bundle.getString(NXPAppleWebOAuth.KEY_ID_REFRESH_TOKEN, ""));
                result.putString("KEY_ACCESSTOKEN", bundle.getString(NXPAppleWebOAuth.KEY_ID_TOKEN, ""));

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", result);
                }
            }

            @Override
            public void onFailed(int code, @NonNull String message) {
                if (listener != null) {
                    listener.onResult(code, message, null);
                }
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Only clears the stored user id, token and email, and success is reported regardless.
        appleOAuth.signOut();

        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // An empty or missing stored token means no completed sign-in, so the call stops with the
        // not-connected code before reading email or user id.
        String token = appleOAuth.getAccessToken();
        if (NXStringUtil.isNullOrEmpty(token)) {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
            return;
        }

        String email = appleOAuth.getEmail();
        // Absent values are sent as empty strings, so every value in this bundle is a non-null
        // string.
        if (email == null) email = "";

        String userId = appleOAuth.getUserId();
        if (userId == null) userId = "";

        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", userId);
        bundle.putString("KEY_ACCESSTOKEN", token);
        bundle.putString("KEY_EMAIL", email);

        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void getFriends(Context context, boolean isRefresh, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Apple is not supported
            listener.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // This is the ID token saved by the last successful sign-in, not a separately fetched
        // token.
        String accessToken = appleOAuth.getAccessToken();
        if (NXStringUtil.isNullOrEmpty(accessToken)) {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_GET_ACCESSTOKEN_FAILED.getCode(), "failed to get accessToken", null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ACCESSTOKEN", accessToken);

            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        boolean connected = isConnected();
        if (connected) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        return appleOAuth.isConnected();
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeApple.getValue();
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener nxpProviderAuthenticationListener) {
        // Any code other than SUCCESS becomes an NXPAuthError with the message used for both text
        // fields; on success the bundle built in login is non-null.
        login(activity, (i, s, bundle) -> {
            if (i != NXToyErrorCode.SUCCESS.getCode()) {
                NXPAuthError error = new NXPAuthError(i, s, s);
                nxpProviderAuthenticationListener.onFailure(error);
            } else {
                String userId = bundle.getString("KEY_ID");
                String username = bundle.getString("KEY_EMAIL");
                String refreshToken = bundle.getString("KEY_REFRESH_TOKEN", "");
                String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
                // The email fills the username slot, and the refresh token, which the web flow
                // does not persist, is attached only here through the update builder.
                NXPProviderAuthenticationInfo providerInfo = new NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeApple.getValue(),
                        userId,
                        accessToken.toCharArray(),
                        username);

                nxpProviderAuthenticationListener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(providerInfo)
                        .setRefreshToken(refreshToken)
                        .build());
            }
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
