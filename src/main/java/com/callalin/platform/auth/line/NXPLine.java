/*
 * Adapts the LINE SDK to the app's sign-in and OAuth interfaces. login launches LINE's login
 * activity and turns its result into a Bundle keyed KEY_ID, KEY_ACCESSTOKEN and KEY_EMAIL; token,
 * profile, connection and logout calls run SDK requests on a new background thread. Every
 * NPAuthListener result goes through dispatchAuthResult, which posts it to the main handler. The
 * access token lives in memory and the email in private SharedPreferences, and both are cleared
 * together when token verification, token fetch or profile fetch fails, and on logout. signIn and
 * refreshAccessToken wrap login and getAccessToken, turning their int result codes into the typed
 * listener and callback calls.
 */
package com.callalin.platform.auth.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NXPLine extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    //region - Variable
    public final static String SERVICE_NAME = "line";
    /**
     * Private preference file; the only entry this class writes is the email under
     * EMAIL_PREF_KEY_NAME.
     */
    private final static String LINE_OAUTH_PREF_NAME = "nxpLINEPreference";
    /**
     * login registers its result callback here under REQUEST_CODE_SIGN_IN, the same code it passes
     * to startActivityForResult.
     */
    private final NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
    private final static String EMAIL_PREF_KEY_NAME = "nxpLINESignInEmailKey";
    private final static int REQUEST_CODE_SIGN_IN = 94000;
    private static final String MSG_FORMAT_GET_TOKEN_FAILED = "Failed to get access token. code:%s, error:%s.";
    private static final String MSG_FORMAT_LOGIN_FAILED_LINE_ERROR = "LINE Login failed. code:%s, error:%s.";

    private final String loginChannelId;
    private final SharedPreferences preferences;
    private final LineApiClient lineApiClient;
    /**
     * Set by login, getAccessToken and getUserInfo, and nulled by clearUserInfo; isConnected reads
     * only this field.
     */
    private String currentAccessToken;
    //endregion

    public NXPLine(Context context) {
        super(context);
        // The channel ID must be present before the SDK client is built, so an instance always has
        // a usable client.
        preferences = context.getSharedPreferences(LINE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
        loginChannelId = NXPApplicationConfigManager.getInstance().getLineLoginChannelId();
        // A blank channel ID aborts construction with IllegalArgumentException rather than failing
        // later at login.
        if (NXStringUtil.isNull(loginChannelId)) {
            throw new IllegalArgumentException("LINE Login ChannelId CHECK!");
        }
        ToyLog.it(NXToyIntegrationTestCode.ActivateLine, "NXPLine(Context), LineLoginChannelId:" + loginChannelId);
        lineApiClient = new LineApiClientBuilder(context, loginChannelId).build();
    }

    //region - NXPOAuth implements
    @Override
    public void refreshAccessToken(Context context, RefreshAccessTokenCallback callback) {
        // No SDK refresh call is made: getAccessToken verifies the token, then reads the current
        // one. On failure the error message fills both message arguments, and on success a missing
        // key yields "".
        getAccessToken(context,
                (result, errorMessage, extraData) -> {
                    if (result != NXToyErrorCode.SUCCESS.getCode()){
                        callback.onFailure(result, errorMessage, errorMessage);
                    }else {
                        callback.onSuccess(extraData.getString("KEY_ACCESSTOKEN", ""));
                    }
                });
    }
    //endregion

    //region - NXPSignIn implements
    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        // Starts the interactive login; the lambda runs when login dispatches its result on the
        // main thread.
        login(activity,
                (result, errorMessage, extraData) -> {
                    if (result != NXToyErrorCode.SUCCESS.getCode()){
                        listener.onFailure(new NXPAuthError(result, errorMessage, errorMessage));
                        return;
                    }

                    // KEY_ID and KEY_EMAIL can be null, because login stores the ID token's email
                    // as is; the token defaults to "" so toCharArray cannot see null.
                    String id = extraData.getString("KEY_ID");
                    String accessToken = extraData.getString("KEY_ACCESSTOKEN", "");
                    String email = extraData.getString("KEY_EMAIL");

                    // Only the masked email is logged, and the token is left out of the log line.
                    ToyLog.d("line id:" + id + " , pw:" + "pw" + " , email:" + NXStringUtil.getMaskedEmail(email));
                    listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeLine.getValue(), id, accessToken.toCharArray(), email));
                });
    }
    //endregion

    //region - NPAuthPlugin implements
    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeLine.getValue();
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // Verification runs first on a worker thread, and onSuccess runs on that same thread, so
        // the blocking getCurrentAccessToken call below stays off the main thread.
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                LineApiResponse<LineAccessToken> apiResponse = lineApiClient.getCurrentAccessToken();
                // A token that verified but cannot be read is treated as signed out: local state
                // is cleared and LINE_GET_TOKEN_FAILED is reported with the SDK code and error.
                if (!apiResponse.isSuccess()) {
                    clearUserInfo();
                    String message = String.format(MSG_FORMAT_GET_TOKEN_FAILED,
                            apiResponse.getResponseCode(), apiResponse.getErrorData());
                    dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), message, null);
                    return;
                }
                currentAccessToken = apiResponse.getResponseData().getTokenString();

                Bundle resultData = new Bundle();
                resultData.putString("KEY_ACCESSTOKEN", currentAccessToken);
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, resultData);
            }

            @Override
            public void onFailure(final int result, final String message) {
                // verifyToken has already cleared user info here; this only forwards
                // LINE_NOT_CONNECTED and its message.
                dispatchAuthResult(listener, result, message, null);
            }
        });
    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // Unlike getAccessToken, no verification is done first; both requests are issued before
        // either result is checked.
        startApiWorkerThread(() -> {
            LineApiResponse<LineAccessToken> getAccessTokenResponse = lineApiClient.getCurrentAccessToken();
            LineApiResponse<LineProfile> getProfileResponse = lineApiClient.getProfile();
            // If both requests failed, the token failure is the one reported, because it is
            // checked first.
            if (!getAccessTokenResponse.isSuccess()) {
                clearUserInfo();
                String message = String.format(MSG_FORMAT_GET_TOKEN_FAILED,
                        getAccessTokenResponse.getResponseCode(), getAccessTokenResponse.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), message, null);
                return;
            }
            if (!getProfileResponse.isSuccess()) {
                clearUserInfo();
                String message = String.format("Failed to get profile. code:%s, error:%s.",
                        getProfileResponse.getResponseCode(), getProfileResponse.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_PROFILE_FAILED.getCode(), message, null);
                return;
            }
            LineProfile profile = getProfileResponse.getResponseData();
            currentAccessToken = getAccessTokenResponse.getResponseData().getTokenString();

            Bundle resultData = new Bundle();
            resultData.putString("KEY_ID", profile.getUserId());
            // The email is not in the LINE profile; it is the value login saved in preferences, so
            // it is null if none was saved or it was cleared.
            resultData.putString("KEY_EMAIL", getEmail());
            resultData.putString("KEY_PERSON_NAME", profile.getDisplayName());
            // An absent picture URL becomes "" so callers never get null for this key.
            resultData.putString("KEY_PICTURE_URL", profile.getPictureUrl()!=null ? profile.getPictureUrl().toString() : "");
            resultData.putString("KEY_ACCESSTOKEN", currentAccessToken);
            dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", resultData);
        });
    }

    @Override
    public boolean isConnected() {
        // Local check only: no network call, so a token revoked on the server still counts as
        // connected until a verify or fetch fails.
        return NXStringUtil.isNotBlank(currentAccessToken);
    }

    @Override
    public void isConnect(final Context context, final NPAuthListener listener) {
        // Server-side check; a failed verify also clears the local token and email, so isConnected
        // returns false afterwards.
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }

            @Override
            public void onFailure(int result, String message) {
                dispatchAuthResult(listener, result, message, null);
            }
        });
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // The callback is registered before the activity starts, so the result has a handler
        // waiting when it arrives.
        activityResultManager.registerActivityResultCallback(REQUEST_CODE_SIGN_IN, (requestCode, resultCode, data) -> {
            if (requestCode != REQUEST_CODE_SIGN_IN) {
                return;
            }

            // Login flow
            if (resultCode != Activity.RESULT_OK) {
                // A non-OK activity result is reported with code 90202 and no Bundle, before the
                // LINE result in the Intent is parsed.
                dispatchAuthResult(listener, 90202, "Illegal response.", null);
                return;
            }

            // On the full-success path errorCode and errorDetail keep the values a new NXToyResult
            // holds, and signIn treats that outcome as success only if that code equals
            // NXToyErrorCode.SUCCESS.
            NXToyResult toyResult = new NXToyResult();
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            LineApiResponseCode responseCode = result.getResponseCode();

            Bundle resultData = null;
            switch (responseCode) {
                case SUCCESS: {
                    LineCredential lineCredential = result.getLineCredential();
                    LineProfile lineProfile = result.getLineProfile();
                    LineIdToken lineIdToken = result.getLineIdToken();

                    // All three parts are required; if the SDK reports SUCCESS but any part is
                    // null, the login is reported as LINE_UNKNOWN_ERROR with no Bundle.
                    if (lineCredential != null && lineProfile != null && lineIdToken != null) {
                        currentAccessToken = lineCredential.getAccessToken().getTokenString();
                        String email = lineIdToken.getEmail();
                        // Saves the email so that later getUserInfo calls, which do not read the
                        // ID token, can return it.
                        setEmail(email);
                        resultData = new Bundle();
                        resultData.putString("KEY_ID", lineProfile.getUserId());
                        resultData.putString("KEY_ACCESSTOKEN", currentAccessToken);
                        resultData.putString("KEY_EMAIL", email);
                        break;
                    }
                    toyResult.errorCode = NXToyErrorCode.LINE_UNKNOWN_ERROR.getCode();
                    toyResult.errorDetail = "LINE Login failed due to internal error in LINE SDK.";
                    ToyLog.e(String.format("LINE Login Result UNKNOWN ERROR : code:%s, credential:%s, profile:%s, lineIdToken:%s",
                            responseCode, lineCredential, lineProfile, lineIdToken));
                    break;
                }
                // Both codes are reported to callers as a user cancel, with the SDK code and error
                // included in the detail.
                case CANCEL:
                case AUTHENTICATION_AGENT_ERROR: {
                    LineApiError lineApiError = result.getErrorData();
                    toyResult.errorCode = NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode();
                    toyResult.errorDetail = String.format("LINE Login canceled by user. code:%s, error:%s.",
                            responseCode, lineApiError);
                    break;
                }
                case NETWORK_ERROR: {
                    LineApiError lineApiError = result.getErrorData();
                    toyResult.errorCode = NXToyErrorCode.LINE_NETWORK_ERROR.getCode();
                    // The caller gets a generic detail; the SDK error is written only to the error
                    // log.
                    toyResult.errorDetail = "LINE Login failed due to network error.";
                    ToyLog.e(String.format("LINE Login Result NETWORK ERROR : code:%s, error:%s",
                            responseCode, lineApiError));
                    break;
                }
                // Every other response code maps to LINE_LOGIN_FAILED, with the SDK code and error
                // in both the detail and the log.
                default: {
                    LineApiError lineApiError = result.getErrorData();
                    toyResult.errorCode = NXToyErrorCode.LINE_LOGIN_FAILED.getCode();
                    toyResult.errorDetail = String.format(MSG_FORMAT_LOGIN_FAILED_LINE_ERROR,
                            responseCode, lineApiError);
                    ToyLog.e(String.format("LINE Login Result FAILED ERROR : code:%s, error:%s",
                            responseCode, lineApiError));
                    break;
                }
            }

            // Single exit for all branches; resultData is non-null only when the SUCCESS case had
            // credential, profile and ID token.
            dispatchAuthResult(listener, toyResult.errorCode, toyResult.errorDetail, resultData);
        });

        // OPENID_CONNECT is needed for the LineIdToken read above, and OC_EMAIL is needed for its
        // email.
        activity.startActivityForResult(LineLoginApi.getLoginIntent(
                activity.getApplicationContext(),
                loginChannelId,
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.OPENID_CONNECT, Scope.PROFILE, Scope.OC_EMAIL))
                        .build()),
                REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        startApiWorkerThread(() -> {
            // The SDK logout response is not checked: local state is cleared and SUCCESS is
            // reported whatever the server returned.
            lineApiClient.logout();
            clearUserInfo();
            if (listener != null) {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }
        });
    }

    @Override
    public void getFriends(final Context context, final boolean serviceUserFilter, final NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friends lists are not offered for LINE: a non-null listener gets code 90200 with
            // "not supported", and no SDK call is made.
            listener.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
    //endregion

    //region - private methods
    private void clearUserInfo() {
        // Token and email are always dropped together, so a stale email never outlives a cleared
        // session.
        currentAccessToken = null;
        preferences.edit().remove(EMAIL_PREF_KEY_NAME).apply();
    }

    private void dispatchAuthResult(final NPAuthListener listener, final int result, final String message, final Bundle extraData) {
        // Results are posted to the main thread even when produced on a worker thread; a null
        // listener is dropped here, which lets isConnect pass its listener through unchecked.
        NXActivityUtil.getMainHandler().post(() -> {
            if (listener != null){
                listener.onResult(result, message, extraData);
            }
        });
    }

    private String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    private void setEmail(final String email) {
        // apply writes asynchronously; in-process reads through getEmail still see the new value
        // at once.
        preferences.edit().putString(EMAIL_PREF_KEY_NAME, email).apply();
    }

    private void startApiWorkerThread(final Runnable runnable) {
        // Each call gets its own unpooled thread; results come back only through listeners or
        // callbacks.
        new Thread(runnable).start();
    }
    //endregion

    //region - Token verification
    public void verifyToken(final VerifyTokenResponseCallback callback) {
        startApiWorkerThread(() -> {
            // The callback below runs on this worker thread, not the main thread; callers that
            // need the main thread go through dispatchAuthResult.
            LineApiResponse apiResponse = lineApiClient.verifyToken();
            if (apiResponse.isSuccess()) {
                callback.onSuccess();
            }
            else {
                clearUserInfo();
                String message = String.format(
                        "Line is not connected. Failed to verify token. code:%s, error:%s.",
                        apiResponse.getResponseCode(), apiResponse.getErrorData());
                callback.onFailure(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), message);
            }
        });
    }

    /**
     * Both methods are called on verifyToken's worker thread, so implementations may make further
     * blocking SDK calls.
     */
    private interface VerifyTokenResponseCallback {
        void onSuccess();
        void onFailure(int result, String message);
    }
    //endregion
}
