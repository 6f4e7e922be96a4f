// Stand-in for the Naver ID login SDK v4 (com.nhn.android.naverlogin), which no registry here serves:
// OAuthLogin. The Naver app and login page are not on this host: startOauthLoginActivity signs in the
// device's user at once, as one who accepts the login. The user's id is derived from the client id the
// app initialized with; tokens are new for each login and kept in the stand-in's preferences (the
// access token lasts an hour). requestApi answers the profile API (v1/nid/me) for that user; other
// Naver APIs are not reachable and give null, as a failed request does.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class OAuthLogin {

    private static final String PREFS = "naver_oauth_login_stand_in";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_AT = "expires_at";
    private static final String KEY_ERROR_CODE = "last_error_code";
    private static final String KEY_ERROR_DESC = "last_error_desc";
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 60 * 1000;
    private static final String PROFILE_API = "https://openapi.naver.com/v1/nid/me";

    private static OAuthLogin instance;

    private String clientId;
    private boolean marketLinkWorking = true;

    private OAuthLogin() {}

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    /**
     * The context, client secret and client name are ignored in this stub, while the SDK uses the
     * secret when it asks the Naver server for tokens.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /**
     * The flag is stored but never read in this stub; in the SDK, false keeps the login from
     * sending the user to the market to install the Naver app.
     */
    public void setMarketLinkWorking(boolean working) {
        this.marketLinkWorking = working;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        SharedPreferences prefs = prefs(activity);
        if (clientId == null || clientId.isEmpty()) {
            setLastError(prefs, OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID, "The client id has not been set.");
            handler.sendEmptyMessage(0);
            return;
        }
        prefs.edit()
                .putString(KEY_ACCESS_TOKEN, newToken())
                .putString(KEY_REFRESH_TOKEN, newToken())
                .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS)
                .apply();
        setLastError(prefs, OAuthErrorCode.NONE, "");
        handler.sendEmptyMessage(1);
    }

    /** The access token while it is valid, else null. */
    public String getAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_ACCESS_TOKEN, null);
        if (token == null || System.currentTimeMillis() >= prefs.getLong(KEY_EXPIRES_AT, 0L)) {
            return null;
        }
        return token;
    }

    /**
     * Answers at once with no network request in this stub, while the SDK's version asks the Naver
     * token server, so there it blocks and is called off the main thread.
     */
    public String refreshAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REFRESH_TOKEN, null) == null) {
            setLastError(prefs, OAuthErrorCode.SERVER_ERROR_INVALID_REQUEST, "No refresh token is stored.");
            return null;
        }
        String token = newToken();
        prefs.edit()
                .putString(KEY_ACCESS_TOKEN, token)
                .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS)
                .apply();
        setLastError(prefs, OAuthErrorCode.NONE, "");
        return token;
    }

    public void logout(Context context) {
        prefs(context).edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).remove(KEY_EXPIRES_AT).apply();
    }

    /** Deletes the tokens; with no Naver server to revoke them at, the local deletion is the whole job. */
    public boolean logoutAndDeleteToken(Context context) {
        boolean hadToken = prefs(context).getString(KEY_REFRESH_TOKEN, null) != null;
        logout(context);
        if (!hadToken) {
            setLastError(prefs(context), OAuthErrorCode.SERVER_ERROR_INVALID_TOKEN, "No token to delete.");
        }
        return hadToken;
    }

    public String requestApi(Context context, String accessToken, String url) {
        if (!PROFILE_API.equals(url)) {
            return null;
        }
        try {
            String current = getAccessToken(context);
            if (current == null || !current.equals(accessToken)) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            return new JSONObject().put("resultcode", "00").put("message", "success")
                    .put("response", new JSONObject().put("id", userId())).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        String name = prefs(context).getString(KEY_ERROR_CODE, OAuthErrorCode.NONE.name());
        return OAuthErrorCode.valueOf(name);
    }

    public String getLastErrorDesc(Context context) {
        return prefs(context).getString(KEY_ERROR_DESC, "");
    }

    private static void setLastError(SharedPreferences prefs, OAuthErrorCode code, String desc) {
        prefs.edit().putString(KEY_ERROR_CODE, code.name()).putString(KEY_ERROR_DESC, desc).apply();
    }

    /** The signed-in user's id: a digest of the client id. */
    private String userId() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(clientId.getBytes(StandardCharsets.UTF_8));
            return hex(hash).substring(0, 43);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
