/*
 * Implements the email sign-in provider for the auth plugin framework. login reads the last
 * address that signed in successfully from the "nxpEmailUserInfo" preferences and opens a check
 * dialog. That dialog's result decides between the sign-in and sign-up dialogs, and the back
 * action in either returns to the check step with the same address. A successful login stores the
 * address so it is prefilled next time, and each outcome is passed on to the caller's
 * NPAuthListener. Connection state is a separate string under the "email" key of the plugin
 * preferences, which logout clears.
 */
package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

public class NPEmail extends NPAuthPlugin {
    /**
     * Result code the sign-in and sign-up dialogs report when the user backs out; it sends control
     * back to checkEmailId instead of on to the caller.
     */
    public static final int CODE_BACK_CLICK = 90204;
    private static final String NPSNS_PREF_EMAIL = "email";

    /**
     * Also used as the plugin preference key; getServiceName returns it.
     */
    public static String SERVICE_NAME = NPSNS_PREF_EMAIL;

    public NPEmail(Context context){
        super(context);
    }


    @Override
    public void login(final Activity activity, NPAuthListener listener) {
        // Empty string when no login has succeeded yet, in which case the check dialog opens with
        // a blank field.
        String lastLoginedEmail = getLastEmailId(activity);
        checkEmailId(activity, lastLoginedEmail, extraData, listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Only the "email" entry is blanked, which makes isConnected false; the last-login address
        // in "nxpEmailUserInfo" is kept for prefill. Success code 0 is reported without any server
        // call.
        getEditor().putString(NPSNS_PREF_EMAIL, "").commit();
        if (listener != null) {
            listener.onResult(0, null, null);
        }
    }

    @Override
    public void getUserInfo(Context context	, final NPAuthListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String nptoken = session.getNptoken();
        // The request is built from the current session's nptoken, so this relies on a session
        // already being signed in.
        NXToyGetEmailUserInfoRequest postRequest = new NXToyGetEmailUserInfoRequest(nptoken);

        NXToyRequestPostman.getInstance().postRequest(postRequest, nxToyResult -> {
            Bundle extraData = new Bundle();
            // On failure the listener still gets a non-null but empty Bundle, along with the
            // server's code and text.
            if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyEmailUserInfoResult infoResult = (NXToyEmailUserInfoResult) nxToyResult;
                extraData.putString("KEY_ID", infoResult.extend.id);
                extraData.putString("KEY_EMAIL", infoResult.email);
            }

            listener.onResult(nxToyResult.errorCode, nxToyResult.errorText, extraData);
        });
    }

    @Override
    public void getFriends(Context context	, boolean showFrinedsSelectDialog, NPAuthFriendsListener listener) {
        // No friends lookup is done; the listener always gets code 90200, false and no data.
        listener.onResult(90200, null, false, null);
    }

    @Override
    public void getAccessToken(Context context	, NPAuthListener listener) {
        Bundle extra = new Bundle();
        // No provider tokens exist for email, so both keys are set to empty strings and success
        // code 0 is reported.
        extra.putString("KEY_ACCESSTOKEN", "");
        extra.putString("KEY_SECRETTOKEN", "");
        listener.onResult(0, null, extra);

    }

    @Override
    public void isConnect(Context context	, NPAuthListener listener) {
        String emailId = getPref().getString(NPSNS_PREF_EMAIL, "");
        // A missing or empty stored address reports 90200; any stored address reports 0.
        if(NXStringUtil.isNull(emailId)) {
            listener.onResult(90200, null, null);
        }
        else {
            listener.onResult(0, null, null);
        }

    }

    @Override
    public boolean isConnected() {
        String emailId = getPref().getString(NPSNS_PREF_EMAIL, "");
        return NXStringUtil.isNotNull(emailId);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeEmail.getValue();
    }


    /**
     * Opens the check step. On success the caller's listener is wrapped so that a successful
     * sign-in or sign-up also saves the address. On failure the caller gets the error directly.
     */
    private void checkEmailId(final Activity activity, String emailId,  String sessionData, final NPAuthListener listener){
        NPEmailLoginCheckDialog emailLoginCheckDialog = NPEmailLoginCheckDialog.newInstance(activity, sessionData);
        emailLoginCheckDialog.setResultListener((resultCode, errorMessage, isRegistred, emailId1) -> {
            Bundle data = new Bundle();
            if(resultCode == NXToyErrorCode.SUCCESS.getCode()){
                NPAuthListener newlistner = (code, message, extraData) -> {
                    if(code == NXToyErrorCode.SUCCESS.getCode()) {
                        saveLastEmailId(activity, emailId1);
                    }
                    listener.onResult(code, message, extraData);
                };

                // The check result arrives from a network callback, so the next dialog is shown on
                // the UI thread. isRegistred true leads to the sign-in dialog, false to the
                // sign-up dialog.
                activity.runOnUiThread(() -> {
                    if(isRegistred){
                        signIn(activity, emailId1, sessionData, newlistner);
                    }else{
                        signUp(activity, emailId1, sessionData, newlistner);
                    }
                });
            }else{
                // The error text fills both message fields, and the result is serialized as JSON
                // under "toyresult" so the caller also receives the email login type.
                NXToyResult toyResult
                        = new NXToyResult(resultCode,
                        errorMessage,
                        errorMessage,
                        NXToyLoginType.LoginTypeEmail.getValue());

                data.putString("toyresult", NXJsonUtil.toJsonString(toyResult));
                listener.onResult(resultCode, errorMessage, data);
            }
        });
        // Must run before showDialog, because the dialog reads emailId while building its view; an
        // empty address leaves the field blank.
        if(NXStringUtil.isNotNull(emailId)){
            emailLoginCheckDialog.setEmailId(emailId);
        }
        emailLoginCheckDialog.showDialog(activity, NPEmailLoginCheckDialog.TAG);
    }

    private void signUp(Activity activity, String emailId, String sessionDataString, NPAuthListener listener) {
        NPEmailSignUpDialog emailLoginDialog = NPEmailSignUpDialog.newInstance(activity, emailId, sessionDataString);
        emailLoginDialog.setResultListener((resultCode, errorMessage, extraData) -> {
            // Backing out reopens the check dialog with this address and the same listener, so a
            // later success is still reported and saved.
            if (resultCode == CODE_BACK_CLICK) {
                checkEmailId(activity, emailId, sessionDataString, listener);
            }
            else {
                if (listener != null) {
                    listener.onResult(resultCode, errorMessage, extraData);
                }
            }
        });
        emailLoginDialog.showDialog(activity, "NPEmailLoginDialog");
    }

    private void signIn(Activity activity, String emailId, String sessionDataString, NPAuthListener listener) {
        NPEmailLoginDialog emailLoginDialog = NPEmailLoginDialog.newInstance(activity, emailId, sessionDataString);
        emailLoginDialog.setResultListener((resultCode, errorMessage, extraData) -> {
            // Same back handling as signUp: return to the check step rather than finishing the
            // login.
            if(resultCode == CODE_BACK_CLICK) {
                checkEmailId(activity, emailId, sessionDataString, listener);
            }
            else {
                if(listener!=null) {
                    listener.onResult(resultCode, errorMessage, extraData);
                }
            }
        });
        emailLoginDialog.showDialog(activity, "NPEmailLoginDialog");
    }

    /**
     * 마지막으로 로그인한 이메일정보를 저장한다
     */
    private void saveLastEmailId(Activity activity, String emailId) {
        // This preference file is separate from the plugin preferences behind getPref, so logout
        // does not clear it.
        String preferenceName = "nxpEmailUserInfo";
        String key = "lastLoginedEmailId";

        SharedPreferences preferences = activity.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
        preferences.edit().putString(key, emailId).commit();
    }

    /**
     * 마지막으로 로그인 한 이메일 정보를 가져온다.
     */
    private String getLastEmailId(Activity activity) {
        String preferenceName = "nxpEmailUserInfo";
        String key = "lastLoginedEmailId";

        SharedPreferences preferences = activity.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
        String lastLoginedEmailId = preferences.getString(key, "");

        return lastLoginedEmailId;
    }

}
