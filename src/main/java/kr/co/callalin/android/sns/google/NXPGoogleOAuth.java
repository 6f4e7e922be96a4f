/*
 * Supplies the Google-specific values NXPOAuthProvider needs: the client id and redirect URL from
 * the application config, an empty secret, and the token endpoint. fetchUserInfo receives the
 * token response and builds the account from the id token's claims rather than calling a user-info
 * endpoint. It then reports to resultListener on the UI thread of currentActivity.
 */
package kr.co.callalin.android.sns.google;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import kr.co.callalin.android.sns.NXPOAuthProvider;

/**
 * Google sign-in through the browser (OpenID Connect). The client id and redirect URL come from
 * the GOOGLE_OAUTH_CLIENT_ID and GOOGLE_OAUTH_REDIRECT_URL meta-data; an installed-app client has
 * no secret. The account id and email are read from the returned id token.
 */
public class NXPGoogleOAuth extends NXPOAuthProvider {
    private static final String ISSUER_ENDPOINT = "https://accounts.google.com";
    private static final String TOKEN_ENDPOINT = "https://oauth2.googleapis.com/token";

    public NXPGoogleOAuth(int providerType) {
        // providerType is used again in fetchUserInfo as the type of the built authentication
        // info.
        super(providerType, ISSUER_ENDPOINT);
    }

    @NonNull
    @Override
    protected String getClientID() {
        String clientId = NXPApplicationConfigManager.getInstance().getGoogleClientId();
        // A missing config value becomes an empty string to keep the NonNull contract; the
        // redirect URL below is handled the same way.
        return clientId != null ? clientId : "";
    }

    @NonNull
    @Override
    protected String getSecretID() {
        return "";
    }

    @NonNull
    @Override
    protected String getTokenEndpoint() {
        return TOKEN_ENDPOINT;
    }

    @NonNull
    @Override
    protected String getRedirectUrl() {
        String redirectUrl = NXPApplicationConfigManager.getInstance().getGoogleRedirectUrl();
        return redirectUrl != null ? redirectUrl : "";
    }

    @Override
    protected void fetchUserInfo(@NonNull TokenResponse response) {
        final String accessToken = response.accessToken != null ? response.accessToken : "";
        final JSONObject claims;
        try {
            // An id token is dot-separated Base64URL segments, and the middle one holds the JSON
            // claims. A null id token, fewer than two segments, bad Base64 or bad JSON all throw
            // and end in the catch below.
            String[] parts = response.idToken.split("\\.");
            // These flags match the token's unpadded URL-safe alphabet, which uses '-' and '_' and
            // has no trailing '='.
            claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
        } catch (Exception e) {
            ToyLog.e("Failed to read Google id token :" + e);
            // The caller gets a generic message; the exception itself goes only to the log.
            onFailure("internal parsing error occurred.");
            return;
        }

        // The sub claim becomes the id ("" when absent), and the access token travels as the
        // password chars. The email stays null when that claim is missing.
        final NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(
                providerType,
                claims.optString("sub"),
                accessToken.toCharArray(),
                claims.optString("email", null));

        // Clearing resultListener after the first call means any further delivery to this provider
        // is dropped until a new listener is set.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onSuccess(authenticationInfo);
                    resultListener = null;
                }
            }
        });
    }
}
