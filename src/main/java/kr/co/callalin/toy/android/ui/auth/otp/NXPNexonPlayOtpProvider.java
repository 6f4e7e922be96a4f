/*
 * Runs an OTP check during login. It decides whether a check is needed, asks the server for the
 * user's security state, and, when that state calls for it, shows a web dialog whose custom URL
 * schemes drive device registration, OTP completion, failures and launching the OTP app. The
 * caller's listener is kept in authenticateWithOtpListener, and every final result goes through
 * the dispatch methods, which clear it under lock, so the caller is told at most once and a second
 * call is refused while one is running. Scheme handlers report to an NPAuthListener built in
 * authenticateOtp, which either dispatches the final result or queries the security state again.
 * The dialog and a process lifecycle observer are set up together in showSecurityWeb and torn down
 * together in dismissSecurityWebDialog.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPRegisterMobileDeviceWithNexonOTP;
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 넥슨 OTP 인증 Provider 구현
 * OTP 화면은 NXPWebDialog 를 사용하여 보여줌
 */
public class NXPNexonPlayOtpProvider implements OtpProvider {

    /**
     * Shared error text for almost every failure raised here, including OtpError.getErrorText, so
     * callers have to branch on the error code rather than on the text.
     */
    private static final String ERROR_TEXT_COMMON = "OTP authentication failed";

    /**
     * Scheme the page opens to ask for the external OTP app; its handler opens the "redirect"
     * query parameter outside the dialog.
     */
    private static final String SCHEME_NEXONPLAY_EXECUTION_SCHEME = "nexonotp://opennexonplay";

    // OTP device 등록 scheme
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN = "registereddevice://generate";
    /**
     * Sent by the page once device registration has finished; it leads to a fresh security-state
     * query rather than a final result.
     */
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS = "registereddevice://complete";
    /**
     * Carries a numeric "code" query parameter that OtpError maps to an SDK error code.
     */
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED = "registereddevice://failure";

    // OTP 인증 scheme
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS = "nexonotp://success";
    /**
     * Like the registration failure scheme, this carries a numeric "code" parameter that OtpError
     * maps.
     */
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_FAILED = "nexonotp://failure";
    /**
     * A web address registered as a scheme action; when the page navigates to it, the handler
     * opens it outside the app and ends the attempt with NEXON_OTP_SERIAL_CODE_CHANGED.
     */
    private static final String SCHEME_SERIAL_CODE_CHANGE = "https://security.callalin.com/nexonotp/serialcodechange.aspx";

    /**
     * Header names sent with the web dialog request; showSecurityWeb fills them with the decoded
     * security id, the per-attempt auth identifier and the app package name.
     */
    private static final String KEY_AUTH_REQUEST_TOKEN = "authRequestToken";
    private static final String KEY_CLIENT_IDENTIFIER = "clientIdentifier";
    private static final String KEY_SIMPLE_AUTH_CALLBACK = "simpleAuthCallBack";

    /**
     * Bundle key that carries the token from validateSecurityInfo back to the listener in
     * authenticateOtp; if the key is missing or empty, that listener queries again instead of
     * finishing.
     */
    private static final String KEY_SECURITY_TOKEN = "securityToken";

    /**
     * Guards authenticateWithOtpListener and otpWebDialog, which the dispatch methods, the dialog
     * close listener and dismissSecurityWebDialog all touch.
     */
    private final Object lock = new Object();
    /**
     * Set by whichever success scheme fires first, so a repeated success scheme does not report
     * twice; it is reset only by clearLogicFlag at the start of authenticateWithOtp.
     */
    private boolean isCalledSuccessScheme = false;
    /**
     * Set when the user closes the dialog. The next security-state response then ends with
     * LOGIN_USER_CANCELED unless the state is REGISTERED_DEVICE_USER, in which case the cancel is
     * ignored and login goes on.
     */
    private boolean pendingUserCancelHandle = false;

    /**
     * Non-null exactly while an attempt is waiting for its result; it doubles as the busy flag
     * checked on entry.
     */
    private NXPProviderAuthenticationListener authenticateWithOtpListener;

    // OTP 인증용 LocalBrowser
    private NXPWebDialog otpWebDialog;

    /**
     * Entry point. It refuses a concurrent call, stores the listener, resets the flags and then
     * picks one of three routes: passthrough when OTP is disabled, passthrough for non-main login
     * types, or the server-side OTP check.
     */
    @Override
    public void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo authenticationInfo,
                                    @NonNull NXPProviderAuthenticationListener authenticateWithOtpListener) {
        // The refusal goes to the new caller's own listener, so the attempt already running keeps
        // its listener and its pending result.
        if (this.authenticateWithOtpListener != null) {
            authenticateWithOtpListener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return ;
        }
        
        this.authenticateWithOtpListener = authenticateWithOtpListener;

        // The flags must be cleared before any route runs, because authenticateOtp reads
        // pendingUserCancelHandle on its first response.
        clearLogicFlag();

        // With OTP disabled, a null info (the auto-login case) cannot be passed through and fails
        // with NEXON_OTP_INTERNAL_ERROR; otherwise the given info is returned unchanged.
        if (!NXPService.getInstance().useNexonOTP()) {
            // otp 미 사용시, 인증 정보가 없으면 에러 반환
            if (authenticationInfo == null) {
                dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");
            } else {
                dispatchSuccessResult(authenticationInfo);
            }
            return ;
        }

        // Login types that are not main providers skip OTP entirely. A null info falls through,
        // because null means auto login and that case still needs the check.
        if (authenticationInfo != null && !NXToyLoginType.isMainProviderType(authenticationInfo.getLoginType())) {
            dispatchSuccessResult(authenticationInfo);
            return;
        }

        // A fresh identifier is made per attempt and reused across every re-query of that attempt;
        // it is also sent to the page as the clientIdentifier header and used in the device
        // registration and validation requests.
        authenticateOtp(activity, NXPIdentifierUtil.generateOtpAuthIdentifier(), authenticationInfo);
    }

    /**
     * Builds the response listener first and then sends getUserSecurityInfo. The listener can call
     * this method again after a user cancel or a device registration, so one attempt may make
     * several server round trips before it dispatches.
     */
    private void authenticateOtp(Activity activity, String authIdentifier, @Nullable NXPProviderAuthenticationInfo providerAuthenticationInfo) {
        // Each call gets its own holder, set just before the request is sent. The holder lets the
        // lambda and the inner class read a value assigned after they were created, and
        // getAndSet(null) takes the login type when the success info is built.
        AtomicReference<Integer> providerType = new AtomicReference<>();
        NPListener listener = result -> {
            // An inactive account uses the overload that attaches the account details from the
            // response to the error.
            if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                dispatchFailedResult(result, providerAuthenticationInfo);
                return ;
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                dispatchFailedResult(result.errorCode, result.errorText, "");
                return ;
            }

            // From here on a successful response is assumed to be a security info result; its
            // securityState chooses the path.
            NXToyGetUserSecurityInfoResult response = (NXToyGetUserSecurityInfoResult)result;
            int securityState = response.result.securityState;
            // This runs only on the re-query after a dialog cancel. A registered device state
            // continues as a normal login, and any other state ends the attempt with a localized
            // cancel text.
            if (pendingUserCancelHandle) {
                if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                    // canceled flag 무시하여 처리
                } else {
                    pendingUserCancelHandle = false;
                    String cancelText = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_logincancel);
                    dispatchFailedResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelText, "");
                    return;
                }
            }

            // For users who do not use OTP, the raw securityId is passed on and memberSN is null,
            // with no decoding and no dialog.
            if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue()) {
                String securityId = response.result.securityId;
                dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(providerType.getAndSet(null), providerAuthenticationInfo, securityId, null));
                return ;
            }

            // For other states, securityId is Base64 of the member number and the security id
            // joined by a pipe. The brackets make the pipe a literal in the regex; for example,
            // "12345|abc" gives memberSN 12345 and securityId "abc".
            String securityIdAndMemberSN = NXStringUtil.base64DecodeStr(response.result.securityId);
            String[] arrays = securityIdAndMemberSN.split("[|]");
            String securityId = arrays[1];
            Long memberSN = Long.parseLong(arrays[0]);
            // A registered device succeeds straight away with the decoded id; every other state
            // needs the web dialog.
            if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(providerType.getAndSet(null), providerAuthenticationInfo, securityId, memberSN));
            } else {
                // The decoded security id becomes the request token header of the page, and
                // memberSN is carried into the scheme handlers for registration and validation.
                showSecurityWeb(activity, securityId, authIdentifier, memberSN, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle data) {
                        // A cancel is not reported directly. The flag is set and the state is
                        // queried again, so a device registered just before closing the dialog can
                        // still log in.
                        if (errorCode == NXToyErrorCode.LOGIN_USER_CANCELED.getCode()) {
                            // 사용자 캔슬 재귀처리
                            pendingUserCancelHandle = true;
                            authenticateOtp(activity, authIdentifier, providerAuthenticationInfo);
                        } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) { // 실패 처리
                            dispatchFailedResult(errorCode, errorText, "");
                        } else if (data == null) {
                            dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");
                        } else {
                            // The registration success scheme sends an empty Bundle and
                            // validateSecurityInfo sends the token, so an empty value here means
                            // registration finished and the state has to be read again.
                            String tomSecurityToken = data.getString(KEY_SECURITY_TOKEN, "");
                            if (NXStringUtil.isNullOrEmpty(tomSecurityToken)) {
                                // 등록 모바일 기기 로그인일 경우 발생. 재질의
                                authenticateOtp(activity, authIdentifier, providerAuthenticationInfo);
                            } else {
                                // The validated token from the server takes the place of the
                                // decoded security id in the success info.
                                dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(providerType.getAndSet(null), providerAuthenticationInfo, tomSecurityToken, memberSN));
                            }
                        }
                    }
                });
            }
        };

        // Auto login has no provider info, so the stored OTP session supplies the login type and
        // the member number for the request.
        if (providerAuthenticationInfo == null) {
            // case autologin
            NXToySession otpSession = NXToySessionManager.getInstance().getOtpUserSession();
            providerType.set(otpSession.getType());
            NXToyAuthManager.getInstance().getUserSecurityInfo(activity, authIdentifier, otpSession.getMemberSNForAutoSignIn(), listener);
        } else {
            // Otherwise the login type comes from the info the caller passed in, and the whole
            // info is sent with the request.
            providerType.set(providerAuthenticationInfo.getLoginType());
            NXToyAuthManager.getInstance().getUserSecurityInfo(activity, providerAuthenticationInfo, authIdentifier, listener);
        }
    }

    /**
     * Builds the request for the web dialog (headers, an address carrying the service id, no title
     * bar, a completion address) and registers one action per scheme. It then creates the dialog,
     * attaches the close listener, registers the lifecycle observer and shows the dialog. Most
     * handlers report to nexonOtpAuthListener and then close the dialog.
     */
    private void showSecurityWeb(Activity activity, String requestToken, String clientIdentifier, long memberSN, NPAuthListener nexonOtpAuthListener) {
        // 인증 요청 헤더
        Map<String, String> headers = new HashMap<>();
        headers.put(KEY_AUTH_REQUEST_TOKEN, requestToken);
        headers.put(KEY_CLIENT_IDENTIFIER, clientIdentifier);

        String packageName = activity.getPackageName();
        // The app's package name is sent so the page can name this app as the target of its
        // callback.
        headers.put(KEY_SIMPLE_AUTH_CALLBACK, packageName);

        // weburl
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        // The configured service id is placed in the gameCode query parameter.
        String webAddress = String.format("https://security.callalin.com/auth/nexonotp/toy?reqType=8&gameCode=%s", serviceId);
        NXPWebInfo nexonOtpAuthenticationRequestInfo = new NXPWebInfo(webAddress);
        nexonOtpAuthenticationRequestInfo.setHeaders(headers);
        nexonOtpAuthenticationRequestInfo.setTitleBar(false);

        // completion url 설정
        nexonOtpAuthenticationRequestInfo.setCompletionUrl("https://security.callalin.com/registered/device/mobile/regist/complete");

        // add schemes.
        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                // The page passes a registration token in the "token" query parameter. A missing
                // token ends the attempt with a parse failure. Otherwise the device is registered,
                // and the result is only logged; the dialog stays open until the complete or
                // failure scheme arrives.
                Map<String, String> queryData = NXStringUtil.parseQueryString(query);
                String registrationToken = queryData.get("token");
                if (NXStringUtil.isNullOrEmpty(registrationToken)) {
                    ToyLog.e("[registerDeviceTokenScheme] registrationToken is null or empty");
                    nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                } else {
                    String serialCode = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);
                    // The device identifier is colon-separated and its fourth field is sent as a
                    // separate argument, so the identifier must have at least four fields.
                    NXPRegisterMobileDeviceWithNexonOTP websocketRequest = new NXPRegisterMobileDeviceWithNexonOTP(memberSN, registrationToken, serialCode, clientIdentifier, serialCode.split(":")[3]);
                    NXToyRequestPostman.getInstance().postRequest(websocketRequest, new NXToyRequestListener() {
                        @Override
                        public void onComplete(NXToyResult result) {
                            ToyLog.d(String.format("registerMobileDeviceForNexonOtpWithMemberSN result : %s", result.toString()));
                        }
                    });
                }
            }
        });

        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                // Both success schemes share this flag, so only the first success scheme in an
                // attempt is acted on.
                if (isCalledSuccessScheme) {
                    return ;
                }
                isCalledSuccessScheme = true;
                // An empty Bundle makes authenticateOtp query the state again instead of
                // finishing.
                nexonOtpAuthListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
                dismissSecurityWebDialog();
            }
        });

        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                // A missing code or a non-numeric code gives NEXON_OTP_SCHEME_PARSING_FAILED, and
                // a numeric code is mapped by OtpError. The dialog is closed in every branch.
                Map<String, String> queryData = NXStringUtil.parseQueryString(query);
                String code = queryData.get("code");
                if (NXStringUtil.isNullOrEmpty(code)) {
                    ToyLog.e("[registerdDeviceFailureScheme] failure code is null or empty");
                    nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                } else {
                    try {
                        OtpError otpError = new OtpError(Integer.parseInt(code));
                        nexonOtpAuthListener.onResult(otpError.getErrorCode(), otpError.getErrorText(), new Bundle());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToyLog.e(String.format("[registerdDeviceFailureScheme] error code parsing failed, queryString : %s", code));
                        nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    }
                    dismissSecurityWebDialog();
                }
            }
        });

        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                if (isCalledSuccessScheme) {
                    return ;
                }
                isCalledSuccessScheme = true;

                // The completion token is not final on its own: it is checked by
                // validateSecurityInfo, and the dialog stays open until that request completes.
                Map<String, String> queryData = NXStringUtil.parseQueryString(query);
                String completionToken = queryData.get("token");
                if (NXStringUtil.isNullOrEmpty(completionToken)) {
                    ToyLog.e("[otpAuthCompletionScheme] complete auth token is null or empty");
                    nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                } else {
                    validateSecurityInfo(completionToken, clientIdentifier, memberSN, nexonOtpAuthListener);
                }
            }
        });

        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_FAILED, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                // Same handling as the registration failure scheme, and the dialog is closed in
                // every branch.
                Map<String, String> queryData = NXStringUtil.parseQueryString(query);
                String code = queryData.get("code");
                if (NXStringUtil.isNullOrEmpty(code)) {
                    nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                } else {
                    try {
                        OtpError otpError = new OtpError(Integer.parseInt(code));
                        nexonOtpAuthListener.onResult(otpError.getErrorCode(), otpError.getErrorText(), new Bundle());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToyLog.e(String.format("[otpAuthFailureScheme] registrationToken parsing failed, queryString : %s", code));
                        nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    }
                    dismissSecurityWebDialog();
                }
            }
        });

        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_NEXONPLAY_EXECUTION_SCHEME, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                // The redirect is opened as a view intent in a new task. The page is told to pause
                // before launch; if no app can handle the link, the page is told to resume and to
                // show its failure path, and the dialog stays open without reporting to the
                // listener.
                Map<String, String> queryData = NXStringUtil.parseQueryString(query);
                String redirectLink = queryData.get("redirect");
                if (NXStringUtil.isNullOrEmpty(redirectLink)) {
                    nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                } else {
                    Intent nexonSchemeLaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectLink));
                    nexonSchemeLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        otpWebDialog.evaluateJavascript("javascript:pause()");  // broadcast activity pause..
                        activity.startActivity(nexonSchemeLaunchIntent);
                    } catch (ActivityNotFoundException e) {
                        otpWebDialog.evaluateJavascript("javascript:resume()"); // broadcast activity resume..
                        otpWebDialog.evaluateJavascript("javascript:failNexonPlayOpen()");
                    }
                }
            }
        });

        nexonOtpAuthenticationRequestInfo.addSchemeAction(SCHEME_SERIAL_CODE_CHANGE, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String queryType, String query) {
                // The matched address arrives in queryType and is opened outside the app before
                // the attempt ends with the serial-code-changed code.
                Intent nexonSchemeLaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(queryType));
                nexonSchemeLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(nexonSchemeLaunchIntent);

                nexonOtpAuthListener.onResult(NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();
            }
        });

        otpWebDialog = NXPWebDialog.newInstance(activity, nexonOtpAuthenticationRequestInfo, true);
        // A dialog close counts as a user cancel only while a caller is still waiting. The cancel
        // then goes through the listener in authenticateOtp, which queries the state again with
        // pendingUserCancelHandle set.
        otpWebDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                synchronized (lock) {
                    if (authenticateWithOtpListener != null) {
                        nexonOtpAuthListener.onResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    }
                }
            }
        });
        // The observer is registered before the dialog is shown and removed only in
        // dismissSecurityWebDialog.
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);

        otpWebDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Forwards process resume and pause to the page as JavaScript calls, for example while the
     * user is in the external OTP app, so the page can track whether the app is in the foreground.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            otpWebDialog.evaluateJavascript("javascript:resume()");
        }

        @Override
        public void onPause() {
            otpWebDialog.evaluateJavascript("javascript:pause()");
        }
    };

    /**
     * The observer is removed first, and the field is cleared before dismiss, so later calls only
     * remove the observer again and never dismiss twice.
     */
    private void dismissSecurityWebDialog() {
        synchronized (lock) {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);
            NPDialogBase dialog = otpWebDialog;
            if (dialog == null) {
                return;
            }

            otpWebDialog = null;
            dialog.dismiss();
        }
    }

    /**
     * Posts the completion token with the auth identifier and member number. On success, the
     * returned token is put in a Bundle under KEY_SECURITY_TOKEN so authenticateOtp dispatches it;
     * on failure, errorDetail is passed as the text. The dialog is closed either way.
     */
    private void validateSecurityInfo(String securityToken, String clientIdentifier, long memberSN, NPAuthListener nexonOtpAuthListener) {
        NXPValidateSecurityInfoWithNexonOtpRequest websocketRequest = new NXPValidateSecurityInfoWithNexonOtpRequest(memberSN, clientIdentifier, securityToken);
        NXToyRequestPostman.getInstance().postRequest(websocketRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    nexonOtpAuthListener.onResult(result.errorCode, result.errorDetail, new Bundle());
                    dismissSecurityWebDialog();
                } else {
                    NXPValidateNexonOtpSecurityInfoResult response = (NXPValidateNexonOtpSecurityInfoResult)result;
                    String toySecurityToken = response.result.toySecurityToken;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_SECURITY_TOKEN, toySecurityToken);
                    nexonOtpAuthListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                    dismissSecurityWebDialog();
                }
            }
        });
    }

    /**
     * Takes and clears the listener under lock before calling it. Only the first result reaches
     * the caller, and a new authenticateWithOtp call can start at once, even from inside the
     * callback.
     */
    private void dispatchSuccessResult(@NonNull NXPProviderAuthenticationInfo authInfo) {
        synchronized (lock) {
            NXPProviderAuthenticationListener listener = authenticateWithOtpListener;
            if (listener != null) {
                authenticateWithOtpListener = null;
                listener.onSuccess(authInfo);
            }
        }
    }

    /**
     * Same single-delivery rule as dispatchSuccessResult, for failures built from a code and
     * texts.
     */
    private void dispatchFailedResult(int errorCode, @NonNull String errorText, @NonNull String ErrorDetail) {
        synchronized (lock) {
            NXPProviderAuthenticationListener listener = authenticateWithOtpListener;
            if (listener != null) {
                authenticateWithOtpListener = null;
                listener.onFailure(new NXPAuthError(errorCode, errorText, ErrorDetail));
            }
        }
    }

    /**
     * For an inactive account with a security info result, the error carries the caller's info and
     * the member fields from the response. Any other result is reported as
     * TOY_SDK_INTERNAL_LOGIC_ERROR.
     */
    @SuppressWarnings("ConstantConditions")
    private void dispatchFailedResult(@NonNull NXToyResult result, @NonNull NXPProviderAuthenticationInfo authInfo) {
        synchronized (lock) {
            NXPProviderAuthenticationListener listener = authenticateWithOtpListener;
            if (listener != null) {
                authenticateWithOtpListener = null;
                if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()
                        && result instanceof NXToyGetUserSecurityInfoResult) {
                    NXToyGetUserSecurityInfoResult otpResult = (NXToyGetUserSecurityInfoResult)result;
                    listener.onFailure(
                            new NXPAuthError(otpResult.errorCode, otpResult.errorText, otpResult.errorDetail, authInfo,
                                    otpResult.result.guid, otpResult.result.memberId, otpResult.result.memberType));
                } else {
                    listener.onFailure(new NXPAuthError(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "", ""));
                }
            }
        }
    }

    /**
     * Resets the per-attempt flags. It is called only from authenticateWithOtp, not on re-queries,
     * so the flags keep their values across one attempt's round trips.
     */
    private void clearLogicFlag() {
        pendingUserCancelHandle = false;
        isCalledSuccessScheme = false;
    }

    /**
     * Maps the numeric code from a failure scheme to an SDK error code, with one shared text. For
     * example, code 41 maps to NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE, and a code not listed,
     * such as 7, maps to NEXON_OTP_INTERNAL_ERROR.
     */
    private static class OtpError {
        /*
         * NEXON_OTP_DEVICE_UNKNOWN -> Integer (-999)
         * unknown error, 미정의 에러코드
         * - 예상치 못한 에러 발생 시에 발생함
         */
        private static final int NEXON_OTP_DEVICE_UNKNOWN = -999;
        /*
         * NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE -> Integer (11)
         * OTP code exceeded count of available device.
         */
        private static final int NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE = 11;
        /*
         * NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE -> Integer (41)
         * OTP code was already registered with another account.
         * - 이미 귀속된 기기 등록
         */
        private static final int NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE = 41;
        /*
         * NEXON_OTP_INPUT_EXCEED -> Integer (1000)
         * Input value is invalid.
         */
        private static final int NEXON_OTP_INPUT_EXCEED = 1000;
        /*
         * NEXON_OTP_EXCEED_THE_PERIOD -> Integer (1100)
         * OTP code exceeded the pre-defined period.
         */
        private static final int NEXON_OTP_EXCEED_THE_PERIOD = 1100;
        /*
         * NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT -> Integer (1)
         * register authentication token valid time is exceeded
         */
        private static final int NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT = 1;
        /*
         * NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT -> Integer (2)
         * pre-token registration time limit exceeded
         */
        private static final int NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT = 2;
        /*
         * NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED -> Integer (21)
         * Authentication decrypt failed
         */
        private static final int NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED = 21;
        /*
         * NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED -> Integer (22)
         * OTP device access page token decrypt failed
         */
        private static final int NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED = 22;
        /*
         * NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH -> Integer (31)
         * authentication client identifier mismatched with before token
         */
        private static final int NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH = 31;
        /*
         * NEXON_OTP_DEVICE_GAME_CODE_MISMATCH  -> Integer (32)
         * device register game code mismatched with authentication game code
         */
        private static final int NEXON_OTP_DEVICE_GAME_CODE_MISMATCH = 32;
        /*
         * NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED -> Integer (4000)
         * authentication request token decrypt failed
         */
        private static final int NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED = 4000;
        /*
         * NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED -> Integer (4001)
         * authentication completion token decrypt failed
         */
        private static final int NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED = 4001;
        /*
         * NEXON_OTP_SERIAL_CODE_CHANGED -> Integer (3000)
         * device code already changed
         */
        private static final int NEXON_OTP_SERIAL_CODE_CHANGED = 3000;
        /*
         * NEXON_OTP_SERIAL_CODE_ALREADY_USED -> Integer (3001)
         * code already using by another
         */
        private static final int NEXON_OTP_SERIAL_CODE_ALREADY_USED = 3001;
        /*
         * NEXON_OTP_UNDER_MAINTENANCE -> Integer (3002)
         * Nexon OTP duration(maintenance)
         */
        private static final int NEXON_OTP_UNDER_MAINTENANCE = 3002;
        /*
         * NEXON_OTP_SERIAL_NUMBER_NOT_FOUND -> Integer (3003)
         * OTP code does not exists.
         */
        private static final int NEXON_OTP_SERIAL_NUMBER_NOT_FOUND = 3003;

        /*
         * NEXON_OTP_UNKNOWN -> Integer (9999)
         * Nexon OTP service unknown error
         */
        private static final int NEXON_OTP_UNKNOWN = 9999;

        private int errorCode;

        public OtpError(int otpErrorCode) {
            wrappingToyErrorFromOtpError(otpErrorCode);
        }

        /**
         * Sets errorCode once, in the constructor. Each listed constant maps to the SDK code of
         * the same meaning.
         */
        private void wrappingToyErrorFromOtpError(int otpErrorCode) {
            switch (otpErrorCode) {
                case NEXON_OTP_DEVICE_UNKNOWN: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_UNKNOWN.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE.getCode();
                    break;
                }
                case NEXON_OTP_INPUT_EXCEED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_INPUT_EXCEED.getCode();
                    break;
                }
                case NEXON_OTP_EXCEED_THE_PERIOD: {
                    errorCode = NXToyErrorCode.NEXON_OTP_EXCEED_THE_PERIOD.getCode();
                    break;
                }
                case NEXON_OTP_UNKNOWN: {
                    errorCode = NXToyErrorCode.NEXON_OTP_UNKNOWN.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH.getCode();
                    break;
                }
                case NEXON_OTP_DEVICE_GAME_CODE_MISMATCH: {
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_GAME_CODE_MISMATCH.getCode();
                    break;
                }
                case NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                }
                case NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                }
                case NEXON_OTP_SERIAL_CODE_CHANGED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode();
                    break;
                }
                // The SDK constant for this case is named with USING, not USED.
                case NEXON_OTP_SERIAL_CODE_ALREADY_USED: {
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_ALREADY_USING.getCode();
                    break;
                }
                case NEXON_OTP_UNDER_MAINTENANCE: {
                    errorCode = NXToyErrorCode.NEXON_OTP_UNDER_MAINTENANCE.getCode();
                    break;
                }
                case NEXON_OTP_SERIAL_NUMBER_NOT_FOUND: {
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_NUMBER_NOT_FOUND.getCode();
                    break;
                }
                // Any code not listed falls back to the generic internal OTP error instead of
                // throwing.
                default: {
                    errorCode = NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode();
                    break;
                }
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * The same common text is returned for every code, so the code alone tells the cases
         * apart.
         */
        public String getErrorText() {
            return ERROR_TEXT_COMMON;
        }
    }
}
