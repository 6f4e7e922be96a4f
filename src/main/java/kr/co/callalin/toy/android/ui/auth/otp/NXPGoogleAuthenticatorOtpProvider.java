/*
 * Implements OtpProvider by deciding whether a login needs an extra one-time-password step and
 * running that step in a web dialog. authenticateWithOtp rejects overlapping calls and passes
 * through non-main login types and LoginTypeNXJapan. For any other type it asks NXToyAuthManager
 * for the user's security info. Accounts not in the JPPC_OTP_USER state succeed at once with the
 * encrypted member serial attached. Others get a web page keyed by the URL-encoded serial, which
 * answers through scheme URLs for success (carrying memberSN) or close. The dispatch methods take
 * and clear resultListener under lock, so each call delivers one result and a new call can then
 * begin.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGoogleAuthenticatorOtpProvider implements OtpProvider {
    /**
     * The endpoint is built once per instance from the configured server URL, and the member
     * serial is appended as the query value.
     */
    private final String URL_OTP_CONNECT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/authopenotp?nexonSN=";
    private final String URL_SCHEME_SUCCESS = "nxptoy://toylogin.nexon.co.jp/authsuccess";
    private final String URL_SCHEME_CLOSE = "nxptoy://toylogin.nexon.co.jp/webviewclose";

    /**
     * Guards the hand-off of resultListener and webDialog between the network callback, the page's
     * scheme listeners and the dialog close listener.
     */
    private final Object lock = new Object();

    private NXPWebDialog webDialog;
    /**
     * Non-null only while an authentication is in progress, and it also serves as the busy flag
     * that the next line checks.
     */
    private NXPProviderAuthenticationListener resultListener;
    private NXToyLocaleManager localeManager;
    @Override
    public void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo providerAuthenticationInfo, @NonNull NXPProviderAuthenticationListener listener) {
        // A second call while one is pending fails at once with ALREADY_RUNNING_IN_ANOTHER_PROCESS
        // and leaves the first call running.
        if (resultListener != null) {
            NXPAuthError authError = new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", "");
            listener.onFailure(authError);
            return;
        }

        if (providerAuthenticationInfo  == null) {
            final NXPAuthError authError = new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error", "");
            listener.onFailure(authError);
            return;
        }

        //otp 체크할 로그인타입 메인백터인지 체크
        int loginType = providerAuthenticationInfo.getLoginType();
        // Only main provider types are checked, and any other type succeeds with its info
        // unchanged.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            listener.onSuccess(providerAuthenticationInfo);
            return;
        }
        //넥슨인증 otp 체크 불필요
        if (loginType == NXToyLoginType.LoginTypeNXJapan.getValue()) {
            listener.onSuccess(providerAuthenticationInfo);
            return;
        }

        // The listener is claimed before the asynchronous request, so calls arriving while it is
        // pending are rejected above.
        resultListener = listener;
        localeManager = NXToyLocaleManager.getInstance();


        // For LoginTypeFaceBook the business token identifies the user, while every other type
        // uses getId.
        String authId = loginType == NXToyLoginType.LoginTypeFaceBook.getValue() ?  providerAuthenticationInfo.getFbBizToken() : providerAuthenticationInfo.getId();
        NXToyAuthManager.getInstance().getUserSecurityInfo(loginType, authId, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                // On any non-success code the listener slot is freed under lock, and the caller
                // receives the server's code, text and detail.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    synchronized (lock) {
                        resultListener = null;
                    }
                    NXPAuthError authError = new NXPAuthError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);
                    listener.onFailure(authError);
                    return;
                }

                NXToyGetUserSecurityInfoResult.ResultSet result = ((NXToyGetUserSecurityInfoResult) nxToyResult).result;

                String memberSN = result.securityId;
                // Any state other than JPPC_OTP_USER skips the page and succeeds with memberSN
                // attached as the encrypted member serial.
                if(result.securityState != NXToyGetUserSecurityInfoResult.SecurityState.JPPC_OTP_USER.getValue()) {
                    NXPProviderAuthenticationInfo uiAuthenticationInfo = new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo).setEncryptedMemberSN(memberSN).build();
                    dispatchSuccessResult(uiAuthenticationInfo);
                    return;
                }

                //google authenticator otp 체크
                try {
                    //멤버넘버 URL 인코딩 (인코딩해서 사용)
                    memberSN = URLEncoder.encode(memberSN, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The encoded serial is appended straight after the endpoint's trailing query key.
                NXPWebInfo webInfo = new NXPWebInfo(URL_OTP_CONNECT + memberSN);
                webInfo.setTitleBar(false);
                webInfo.addSchemeAction(URL_SCHEME_SUCCESS, getOTPSuccessListener(providerAuthenticationInfo));
                webInfo.addSchemeAction(URL_SCHEME_CLOSE, getCloseWebListener());
                showWeb(activity, webInfo);
            }
        });
    }

    /**
     * Keeps the dialog so dismissDialog can close it. A close by the user reports code 90201 with
     * the localized login-cancel message. If a result was already dispatched, the cleared listener
     * makes this report a no-op.
     */
    private void showWeb(Activity activity, NXPWebInfo webInfo) {
        webDialog = NXPWebDialog.newInstance(activity, webInfo,true);
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult nxToyCloseResult) {
                dispatchFailedResult(90201, localeManager.getString(R.string.npres_logincancel));                }
        });
        webDialog.showDialog(activity, "NXPWebDialog");
    }

    //response success listener
    private NXPWebSchemeActionListener getOTPSuccessListener(NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
        // Builds the result from the original info plus the memberSN read from the scheme data.
        // Dispatching before dismissing clears resultListener first, so any cancel raised while
        // the dialog closes reaches no listener.
        NXPWebSchemeActionListener listener = new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String actionUrl, String data) {
                //data get query string
                String key = "memberSN=";
                String memberSN = getValueFromSchemeData(key, data);
                NXPProviderAuthenticationInfo authenticationInfo =
                        new NXPProviderAuthenticationInfo.UpdateBuilder(nxpProviderAuthenticationInfo).setEncryptedMemberSN(memberSN).build();
                dispatchSuccessResult(authenticationInfo);
                dismissDialog();
            }
        };
        return listener;
    }

    //close listener
    private NXPWebSchemeActionListener getCloseWebListener() {
        // The page's close scheme is treated the same as the user closing the dialog: a cancel
        // with code 90201, then dismissal.
        NXPWebSchemeActionListener listener =  new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String actionUrl, String data) {
                dispatchFailedResult(90201, localeManager.getString(R.string.npres_logincancel));
                dismissDialog();
            }
        };
        return listener;
    }

    /**
     * Splits the data on '&' and returns the text after the key in a matching pair. The last match
     * wins, and no match returns "". Example: "a=1&memberSN=XYZ" gives the pair "memberSN=XYZ",
     * which splits into "" and "XYZ", so the result is "XYZ".
     */
    private String getValueFromSchemeData(@NonNull String key, String data) {
        String value = "";
        String[] elements = data.split("&");
        for (String string : elements) {
            if (string.startsWith(key)) {
                String[] splitElement = string.split(key);
                value = splitElement[1];
            }
        }
        return value;
    }


    /**
     * Swapping the listener out under lock ensures at most one of success or failure reaches the
     * caller per authentication. The callback runs while the lock is held.
     */
    private void dispatchSuccessResult(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
        synchronized (lock) {
            NXPProviderAuthenticationListener onListener = resultListener;
            resultListener = null;

            if (onListener != null) {
                onListener.onSuccess(providerAuthenticationInfo);
            }
        }
    }

    private void dispatchFailedResult(int code, String message) {
        synchronized (lock) {
            NXPProviderAuthenticationListener onListener = resultListener;
            resultListener = null;

            if (onListener != null) {
                // The message is passed as both the error text and the error detail.
                onListener.onFailure(new NXPAuthError(code, message, message));
            }
        }
    }

    /**
     * The field is cleared before dismissing, so a repeated call finds null and does nothing.
     */
    private void dismissDialog() {
        synchronized (lock) {
            NPDialogBase dialog = webDialog;
            webDialog = null;

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
