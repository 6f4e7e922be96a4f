/*
 * Runs Sign in with Apple inside a web dialog and keeps the resulting session in
 * SharedPreferences. signIn builds a login page URL from app config, opens it, and registers two
 * custom-scheme handlers. The complete handler parses the token JSON, decodes the ID token payload
 * for user id and email, stores them and reports success, while the fail handler maps the error
 * text to a code. Closing the dialog reports a user cancel. The pending callback and the open
 * dialog are shared fields; the dispatch methods take and clear the callback under one lock, so
 * each attempt reports to its callback at most once.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import org.json.JSONObject;

public class NXPAppleWebOAuth implements NXPAppleOAuthInterface {
    /**
     * Keys of the bundle passed to onSignIn; NXPAppleSignIn reads the result by these names.
     */
    static final String KEY_USERID = "userId";
    static final String KEY_ID_EMAIL = "email";
    static final String KEY_ID_REFRESH_TOKEN = "refreshToken";
    static final String KEY_ID_TOKEN = "idToken";

    /**
     * Preference file and keys for the stored session; the refresh token is never written to them.
     */
    private static final String APPLE_OAUTH_PREF_NAME = "nxpAppleSignInOAuthPreference";
    private static final String USER_ID_PREF_KEY_NAME = "nxpAppleSignInUserIdKey";
    private static final String ID_TOKEN_PREF_KEY_NAME = "nxpAppleSignInIdTokenKey";
    private static final String EMAIL_PREF_KEY_NAME = "nxpAppleSignInEmailKey";

    private final SharedPreferences preferences;
    private final NXToyLocaleManager localeManager;
    private final Object lock = new Object();
    /**
     * Format placeholders are, in order, the server URL, the client id and the URL-encoded app id;
     * see getSignInUrl.
     */
    private static final String APPLE_SIGN_IN_WEB_URL = "%s/page/appleid/login/%s.nx?bundleid=%s";
    private static final String APPLE_SIGN_IN_COMPLETE_SCHEME = "nexon://apple-sign-in/complete";
    private static final String APPLE_SIGN_IN_FAIL_SCHEME = "nexon://apple-sign-in/fail";
    private static final String APPLE_SIGN_IN_USER_CANCELLED_MESSAGE = "user_cancelled_authorize";
    private NXPWebDialog appleSignInWebDialog;
    /**
     * Callback of the attempt in progress; null once a result has been dispatched.
     */
    private SignInCallback signInCallback;

    /**
     * Creates an instance.
     *
     * @param context the context.
     */
    public NXPAppleWebOAuth(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(APPLE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
        this.localeManager = NXToyLocaleManager.getInstance(context);
    }
    @Override
    public void signIn(@NonNull Activity activity, @Nullable SignInCallback callback) {
        // An open dialog means an attempt is still running; the new callback gets the in-progress
        // error directly, and the pending callback is left untouched.
        if (appleSignInWebDialog != null) {
            if (callback != null) {
                callback.onFailed(NXToyErrorCode.APPLE_AUTH_ALREADY_IN_PROGRESS.getCode()
                    , localeManager.getString(R.string.npres_auth_apple_sign_in_already_in_progress));
            }

            return;
        }

        // Stored before the URL check so that the failure below goes through dispatchFailResult
        // like every other outcome.
        signInCallback = callback;

        String url = getSignInUrl();
        if (NXStringUtil.isNullOrEmpty(url)) {
            dispatchFailResult(NXToyErrorCode.APPLE_AUTH_INTERNAL_ERROR.getCode()
                    , localeManager.getString(R.string.npres_auth_apple_internal_logic_error));
            return;
        }

        // Apple sign in web component open
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(localeManager.getString(R.string.npres_auth_sign_in_with_apple_webview_title));
        webInfo.addSchemeAction(APPLE_SIGN_IN_COMPLETE_SCHEME, createSchemeActionForSucceed());
        webInfo.addSchemeAction(APPLE_SIGN_IN_FAIL_SCHEME, createSchemeActionForFail());
        appleSignInWebDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        // Closing the dialog reports a cancel; when a scheme handler has already dispatched, the
        // callback field is null and this dispatch does nothing.
        appleSignInWebDialog.setCloseListener((result) -> {
            dispatchFailResult(NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode(), "user canceled");
            appleSignInWebDialog = null;
        });
        appleSignInWebDialog.showDialog(activity, "NXPWebDialog");
    }

    @Override
    public void signOut() {
        // Removes only the three stored keys; afterwards isConnected returns false because the
        // token key is gone.
        preferences.edit()
                .remove(USER_ID_PREF_KEY_NAME)
                .remove(ID_TOKEN_PREF_KEY_NAME)
                .remove(EMAIL_PREF_KEY_NAME)
                .apply();
    }

    @Override
    public boolean isConnected() {
        return NXStringUtil.isNotEmpty(getAccessToken());
    }

    @Nullable
    @Override
    public String getAccessToken() {
        // The stored value is the ID token from the sign-in response, returned under the
        // access-token name.
        return preferences.getString(ID_TOKEN_PREF_KEY_NAME, null);
    }

    @Nullable
    @Override
    public String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    @Nullable
    @Override
    public String getUserId() {
        return preferences.getString(USER_ID_PREF_KEY_NAME, null);
    }

    private NXPWebSchemeActionListener createSchemeActionForSucceed() {
        return (url, queryString) -> {
            ToyLog.dd("queryString received");

            String userId = null;
            String email = null;
            String refreshToken = null;
            String idToken = null;

            Map<String, String> params = NXStringUtil.parseQueryString(queryString);
            try {
                // The token parameter is a JSON object; getString throws when id_token or
                // refresh_token is missing, and the catch leaves the remaining fields null so that
                // the check below reports a parse error.
                JSONObject tokenSet = new JSONObject(NXStringUtil.getOrEmpty(params.get("token")));
                idToken = tokenSet.getString("id_token");
                refreshToken = tokenSet.getString("refresh_token");
                JSONObject encodedUser = parseUserJson(idToken);
                if (encodedUser != null) {
                    // sub becomes the user id; a payload without sub yields an empty id, which
                    // also fails the check below.
                    userId = encodedUser.optString("sub", "");
                    email = encodedUser.optString("email", "");
                }
            } catch (Exception e) {
                ToyLog.e("appleOAuth queryString parse exception. message:" + e.getMessage());
            }

            // Email is not required; when the payload was read it is at least an empty string, so
            // a null email is never stored.
            if (NXStringUtil.isNullOrEmpty(userId)
                    || NXStringUtil.isNullOrEmpty(idToken)
                    || NXStringUtil.isNullOrEmpty(refreshToken)) {
                dispatchFailResult(NXToyErrorCode.APPLE_AUTH_PARSE_ERROR.getCode()
                        , localeManager.getString(R.string.npres_auth_apple_server_response_data_parsing_failed));
                dismissSignInWebDialog();
                return;
            }

            // inject login information to Shared Preference
            preferences.edit()
                    .putString(USER_ID_PREF_KEY_NAME, userId)
                    .putString(ID_TOKEN_PREF_KEY_NAME, idToken)
                    .putString(EMAIL_PREF_KEY_NAME, email)
                    .apply();

            // make result
            Bundle bundle = new Bundle();
            bundle.putString(KEY_USERID, userId);
            bundle.putString(KEY_ID_EMAIL, email);
            bundle.putString(KEY_ID_REFRESH_TOKEN, refreshToken);
            bundle.putString(KEY_ID_TOKEN, idToken);

            // The result goes out before the dialog is dismissed, so a close-listener dispatch
            // triggered by the dismissal would find no callback.
            dispatchSignInResult(bundle);

            dismissSignInWebDialog();
        };
    }

    private NXPWebSchemeActionListener createSchemeActionForFail() {
        return (url, queryString) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(queryString);
            String message = params.get("error");
            if (NXStringUtil.isNullOrEmpty(message)) {
                message = localeManager.getString(R.string.npres_auth_apple_server_response_data_parsing_failed);
            }

            // An error of user_cancelled_authorize maps to the user-cancel code; any other text,
            // or a missing error replaced by the localized parse-failure message, maps to the
            // server-error code and is passed on as the message.
            int errorCode = APPLE_SIGN_IN_USER_CANCELLED_MESSAGE.equals(message) ? NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode() : NXToyErrorCode.APPLE_AUTH_SERVER_ERROR.getCode();

            dispatchFailResult(errorCode, message);
            dismissSignInWebDialog();
        };
    }

    @Nullable
    private String getSignInUrl() {
        NXPApplicationConfigManager applicationConfigManager = NXPApplicationConfigManager.getInstance();

        try {
            // Example: server URL S, client id C and app id "a b" give
            // S/page/appleid/login/C.nx?bundleid=a+b, since only the app id is encoded. An
            // encoding failure returns null, which signIn reports as an internal error.
            return String.format(APPLE_SIGN_IN_WEB_URL,
                    applicationConfigManager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt),
                    applicationConfigManager.getClientId(),
                    URLEncoder.encode(NXToyCommonPreferenceController.getInstance().getAppId(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ToyLog.e("appleSignIn getSignInUrl exception", "error", e.toString());
        }

        return null;
    }

    @Nullable
    private JSONObject parseUserJson(@Nullable String idTokenSet) {
        if (NXStringUtil.isNullOrEmpty(idTokenSet)) {
            return null;
        }
        // The ID token is dot-separated; for "h.p.s" the split gives three parts, and part 1, p,
        // is the payload decoded as JSON. Fewer than two parts, or a decode or JSON failure, gives
        // null.
        String[] splits = idTokenSet.split("\\.");
        try {
            if (splits.length < 2) {
                ToyLog.e("appleSignIn encodedUser parse failed", "error", "idTokenSet is invalid");
                return null;
            }

            String userJson = NXStringUtil.base64DecodeStr(splits[1]);
            return new JSONObject(userJson);
        } catch (Exception e) {
            ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
        }

        return null;
    }

    private void dismissSignInWebDialog() {
        // Takes and clears the field under the lock, so concurrent dismissal calls dismiss the
        // dialog at most once.
        synchronized (lock) {
            NPDialogBase dialog = appleSignInWebDialog;
            appleSignInWebDialog = null;

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void dispatchSignInResult(Bundle bundle) {
        synchronized (lock) {
            // Clearing before invoking makes each callback one-shot: later success, failure or
            // cancel dispatches for the same attempt are ignored, and dispatchFailResult follows
            // the same pattern.
            SignInCallback callback = signInCallback;
            signInCallback = null;

            if (callback != null) {
                callback.onSignIn(bundle);
            }
        }
    }

    private void dispatchFailResult(int code, String message) {
        synchronized (lock) {
            SignInCallback callback = signInCallback;
            signInCallback = null;

            if (callback != null) {
                callback.onFailed(code, message);
            }
        }
    }
}
