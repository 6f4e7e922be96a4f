/*
 * Supplies the Facebook values that the NXPOAuthProvider flow asks for and turns its token
 * response into an NXPProviderAuthenticationInfo. getClientID reads from currentActivity, so it
 * needs the current activity to be set. getRedirectUrl calls getClientID again rather than keeping
 * a copy. fetchUserInfo decodes the payload of the id token and builds the info from it. It then
 * delivers the info to resultListener on the UI thread and clears the listener, so the result is
 * reported once.
 */
package kr.co.callalin.android.sns.facebook;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import kr.co.callalin.android.sns.NXPOAuthProvider;

/**
 * Facebook login through the browser (OpenID Connect). Facebook's discovery document has no token
 * endpoint, so the Graph one is used. The app id comes from the com.facebook.sdk.ApplicationId
 * meta-data and the redirect is fb{app id}://authorize. The account id and email are read from
 * the returned id token.
 */
public class NXPFacebookOAuth extends NXPOAuthProvider {
    private static final String ISSUER_ENDPOINT = "https://www.facebook.com";
    private static final String APP_ID_META_DATA_KEY = "com.facebook.sdk.ApplicationId";
    private static final String TOKEN_ENDPOINT = "https://graph.facebook.com/oauth/access_token";

    public NXPFacebookOAuth(int providerType) {
        super(providerType, ISSUER_ENDPOINT);
    }

    @NonNull
    @Override
    protected String getClientID() {
        try {
            ApplicationInfo applicationInfo = currentActivity.getPackageManager().getApplicationInfo(currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Whatever type the manifest value was parsed into, toString gives its text.
                Object appId = applicationInfo.metaData.get(APP_ID_META_DATA_KEY);
                if (appId != null) {
                    return appId.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.e("Failed to read Facebook app id :" + e);
        }
        // An empty id is returned when the meta-data or the package info is missing, and
        // getRedirectUrl then yields an empty URL as well.
        return "";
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
        String clientId = getClientID();
        return clientId.isEmpty() ? "" : "fb" + clientId + "://authorize";
    }

    @Override
    protected void fetchUserInfo(@NonNull TokenResponse response) {
        // A missing access token becomes an empty string, so the token that NPFacebook stores is
        // empty and its isConnected stays false.
        final String accessToken = response.accessToken != null ? response.accessToken : "";
        final JSONObject claims;
        try {
            // An id token is header.payload.signature, and only the middle part is decoded, with
            // the URL-safe alphabet and no padding, then parsed as JSON. A null token, fewer than
            // two parts or invalid JSON all end in the catch.
            String[] parts = response.idToken.split("\\.");
            claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
        } catch (Exception e) {
            ToyLog.e("Failed to read Facebook id token :" + e);
            // The flow ends through onFailure, and no authentication info is built.
            onFailure("internal parsing error occurred.");
            return;
        }

        // optString for email with a null fallback keeps a missing email as null, while a missing
        // sub claim gives an empty id.
        final NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(
                providerType,
                claims.optString("sub"),
                accessToken.toCharArray(),
                claims.optString("email", null));

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared after use, so a second delivery finds it null and does
                // nothing.
                if (resultListener != null) {
                    resultListener.onSuccess(authenticationInfo);
                    resultListener = null;
                }
            }
        });
    }
}
