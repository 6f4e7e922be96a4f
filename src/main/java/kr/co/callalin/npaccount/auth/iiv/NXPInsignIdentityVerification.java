/*
 * Shows an identity verification web page in a dialog and reports at most one outcome back to the
 * caller. showPage stores the callbacks and request values, builds the page URL from config,
 * preferences, locale and authentication environment, and opens the dialog through showWeb. The
 * page reports back through a JavaScript interface whose callback routes to dispatchSuccessResult
 * or dispatchCloseResult. Closing the dialog routes to dispatchCloseResult with a user-cancel
 * code. The stored callbacks double as the busy flag: they are set before the dialog opens and
 * cleared before any result is delivered.
 */
package kr.co.callalin.npaccount.auth.iiv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;


import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;
import kr.co.callalin.toy.android.web.jsinterface.NXPInsignIdentityVerificationInterface;

/**
 * 인사인 본인인증
 * 본인인증 페이지를 webview로 보여줌
 */
public class NXPInsignIdentityVerification {
    /**
     * These request values are kept from showPage only so the URL builder can read them. They are
     * overwritten on the next accepted call.
     */
    private String state;
    private String webToken;
    private Target target;

    /**
     * Success callback
     */
    private SuccessCallback successCallback;

    /**
     * Fail callback
     */
    private FailCallback failCallback;

    /**
     * WebDialog
     */
    private NXPWebDialog insignIdentityVerificationDialog;

    /**
     * Appends verification/identity to the InSign server URL and adds eight query parameters. For
     * example, target PARENT with a KRPC environment yields target=parent and platform=krpc among
     * them. It must run after showPage assigns target, since target.getValue() is called on it.
     */
    private Uri createInsignIdentityVerificationURL(Context context) {
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode();
        String platform = getPlatformCode();
        return Uri.parse(NXPApplicationConfigManager.getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.InSign)).buildUpon()
                .appendPath("verification")
                .appendPath("identity")
                .appendQueryParameter("gid", gameId)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("target", target.getValue())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("state", state)
                .appendQueryParameter("web_token", webToken)
                .build();
    }

    /**
     * These are the wire values for the target query parameter: SELF sends "self" and PARENT sends
     * "parent".
     */
    public enum Target {
        SELF("self"),
        PARENT("parent");

        private final String target;

        Target(String target) {
            this.target = target;
        }

        public String getValue() {
            return target;
        }
    }

    /**
     * Success callback
     */
    public interface SuccessCallback {
        /**
         * 본인 인증 성공
         * @param state 상태 값
         */
        void onSuccess(String state);
    }

    /**
     * Fail callback
     */
    public interface FailCallback {
        /**
         * 실패 또는 본인인증 닫기
         * @param errorResult 닫기 결과
         */
        void onClose(NXToyResult errorResult);
    }

    /**
     * 인사인 본인인증 페이지 보여주기
     * @param activity 부모 activity
     * @param target 본인 인증 확인 타켓
     * @param state 상태 값
     * @param webToken 웹 토큰
     * @param successCallback 성공 콜백
     * @param failCallback 실패 콜백
     */
    public void showPage(Activity activity, Target target, String state, String webToken,
                         SuccessCallback successCallback, FailCallback failCallback) {

        //이미 인사인 본인 인증이 수행 중이면 무시
        if(isInsignIdentityVerificationRunning()) {
            // Returning here means the new callbacks are never called, so only the caller already
            // in progress gets a result.
            return;
        }


        // Callbacks are assigned before the dialog opens so the running check blocks re-entry
        // while the page is up.
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.target = target;
        this.state = state;
        this.webToken = webToken;
        showWeb(activity, createInsignIdentityVerificationURL(activity));
    }

    /**
     * Maps the authentication environment to the platform query value. Any environment other than
     * KRPC, JPPC or ARENA sends an empty platform parameter.
     */
    private String getPlatformCode() {
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();

        switch (environment) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                return "";
        }
    }

    /**
     * The flow counts as busy while either callback is held. If a caller passes null for both,
     * nothing marks the flow as running.
     */
    private boolean isInsignIdentityVerificationRunning() {
        return successCallback != null || failCallback != null;
    }

    /**
     * The callback is copied and the fields cleared before dismissing and invoking. A second close
     * event, for example from the dismissal itself firing the close listener, then finds no
     * callback. The caller may also start a new verification from inside onClose.
     */
    private void dispatchCloseResult(int errorCode, String errorText, String errorDetail) {
        FailCallback localCallback = failCallback;
        releaseCallback();
        dismissDialog();
        if(localCallback != null) {
            localCallback.onClose(new NXToyResult(errorCode, errorText, errorDetail));
        }
    }

    /**
     * Uses the same ordering as the close path: clear the callbacks, dismiss the dialog, then
     * report the state string returned by the page.
     */
    private void dispatchSuccessResult(String state) {
        SuccessCallback localCallback = successCallback;
        releaseCallback();
        dismissDialog();

        if(localCallback != null) {
            localCallback.onSuccess(state);
        }
    }

    /**
     * The field is nulled before dismiss so a re-entrant dispatch does not dismiss the same dialog
     * twice.
     */
    private void dismissDialog(){
        NPDialogBase localDialog = insignIdentityVerificationDialog;
        insignIdentityVerificationDialog = null;
        if(localDialog != null) {
            localDialog.dismiss();
        }
    }

    private void releaseCallback() {
        successCallback = null;
        failCallback = null;
    }

    private void showWeb(Activity activity, Uri uri) {
        NXPWebInfo webInfo = new NXPWebInfo(uri.toString());
        webInfo.setTitleBar(false);

        // The dialog is stored in the field before listeners are attached, since the close
        // listener and the JavaScript interface both lead back to dismissDialog, which reads it.
        insignIdentityVerificationDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        insignIdentityVerificationDialog.hideBackButton();

        // When the user closes the dialog, the localized cancel text is used as both the error
        // text and the error detail.
        final String LOGIN_CANCEL = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_logincancel);
        insignIdentityVerificationDialog.setCloseListener(closeResult ->
                dispatchCloseResult(AuthErrorCode.UserCancel.value, LOGIN_CANCEL, LOGIN_CANCEL));

        insignIdentityVerificationDialog.addJavascriptInterface(
                new NXPInsignIdentityVerificationInterface(
                        activity,
                        insignIdentityVerificationDialog,
                        interfaceCallback));

        // Session cookies are cleared first, and the dialog is shown only from the completion
        // callback, so the page starts without an earlier web session.
        NXPCookieUtil.removeSessionCookies(()-> {
            insignIdentityVerificationDialog.showDialog(activity, NXPWebDialog.class.getSimpleName());
        });
    }

    /**
     * Bridges results from the page's JavaScript interface to the dispatch methods. The error
     * code, text and detail from the page are passed through unchanged.
     */
    private final NXPInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback interfaceCallback
            = new NXPInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback() {
        @Override
        public void onSuccess(String state) {
            dispatchSuccessResult(state);
        }

        @Override
        public void onFail(int errorCode, String errorText, String errorDetail) {
            dispatchCloseResult(errorCode, errorText, errorDetail);
        }
    };
}
