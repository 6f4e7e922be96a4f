/*
 * Shows a one-time-password web page in a dialog and turns the page's scheme URL redirects into
 * one callback result. authenticateWithOtp stores the callback and activity and registers a
 * process lifecycle observer that forwards resume and pause to the page's JavaScript. It then
 * shows the dialog. Success, failure, serial-change and user-close paths all go through the
 * dispatch methods. These clear the callback so only the first outcome reaches the caller, then
 * dismissDialog unregisters the observer and drops the dialog and activity.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPNexonOtp {
    private static final String TAG = "NXPNexonOtp";

    private Activity activity;

    private OtpCallback callback;
    private NXPWebDialog otpWebDialog;

    /**
     * The result of one authenticateWithOtp call: onComplete with the parsed token data or
     * onFailure with an error code, at most one of them.
     */
    public interface OtpCallback {
        void onComplete(@NonNull NXPNexonOtpAuthenticationResult result);
        void onFailure(int errorCode);
    }
    public void authenticateWithOtp(@NonNull Activity activity, @NonNull String otpUrlString, OtpCallback callback) {
        ToyLog.d("otpUrlString:" + otpUrlString);

        this.callback = callback;
        this.activity = activity;
        // The observer is registered for each call and removed in dismissDialog, whichever outcome
        // ends the call.
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);

        otpWebDialog = NXPWebDialog.newInstance(activity, createWebInfo(otpUrlString), true);
        // A user close of the dialog is reported as LOGIN_USER_CANCELED. After an earlier result,
        // the cleared callback makes this a no-op.
        otpWebDialog.setCloseListener(result -> {
            dispatchFailureResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode());
        });
        otpWebDialog.showDialog(activity, TAG);
    }

    private NXPWebInfo createWebInfo(@NonNull String urlString) {
        NXPWebInfo webInfo = new NXPWebInfo(urlString);

        webInfo.addSchemeAction("nexonotp://success", (String url, String schemeData) -> {
            Map<String, String> parameters = NXStringUtil.parseQueryString(schemeData);
            String token = parameters.get("token");
            String reqType = parameters.get("reqType");
            String callBack = parameters.get("callBack");

            // All three parameters are required, and any one missing or empty fails with
            // NEXON_OTP_SCHEME_PARSING_FAILED.
            if(NXStringUtil.isNullOrEmpty(token) || NXStringUtil.isNullOrEmpty(reqType) || NXStringUtil.isNullOrEmpty(callBack)) {
                ToyLog.e("failed to Nexon OTP authentication. schemeData:" + schemeData);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
                return;
            }

            dispatchCompletionResult(new NXPNexonOtpAuthenticationResult(token, reqType, callBack));
        });
        webInfo.addSchemeAction("nexonotp://failure", (String url, String schemeData) -> {
            Map<String, String> parameters = NXStringUtil.parseQueryString(schemeData);
            String codeString = parameters.get("code");
            if (NXStringUtil.isNullOrEmpty(codeString)) {
                ToyLog.e("failed to Nexon OTP authentication. schemeData :" + schemeData);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
                return;
            }

            // The page's numeric code is passed through as the error code; example: "code=1234"
            // yields onFailure(1234). A non-numeric code falls back to the parsing-failed code.
            try {
                int code = Integer.parseInt(codeString);
                dispatchFailureResult(code);
            } catch (NumberFormatException e) {
                ToyLog.e("failed to Nexon OTP authentication. NumberFormatException:" + e);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
            }
        });
        webInfo.addSchemeAction("https://security.callalin.com/nexonotp/serialcodechange.aspx", (String url, String schemeData) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the view intent start as its own task. The attempt is then reported as
            // failed with NEXON_OTP_SERIAL_CODE_CHANGED.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode());
        });

        return webInfo;
    }

    /**
     * The callback is read and cleared before it is invoked, so a later dispatch, such as the
     * dialog close listener firing, finds null. The dialog is dismissed afterwards.
     */
    private void dispatchCompletionResult(@NonNull NXPNexonOtpAuthenticationResult result) {
        OtpCallback callback = this.callback;
        this.callback = null;

        if (callback != null) {
            callback.onComplete(result);
        }

        dismissDialog();
    }

    private void dispatchFailureResult(int errorCode) {
        OtpCallback callback = this.callback;
        this.callback = null;

        if (callback != null) {
            callback.onFailure(errorCode);
        }

        dismissDialog();
    }

    /**
     * The observer is removed first, so no resume or pause script reaches a closing page, and the
     * stored activity is released.
     */
    private void dismissDialog() {
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);

        NPDialogBase dialog = otpWebDialog;
        otpWebDialog = null;

        activity = null;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Forwards the process going to the foreground or background to the page's resume() and
     * pause() script functions while a dialog is showing.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver(){
        @Override
        public void onResume() {
            NXPWebDialog dialog = otpWebDialog;
            if(dialog != null){
                dialog.evaluateJavascript("javascript:resume()");
            }
        }

        @Override
        public void onPause() {
            NXPWebDialog dialog = otpWebDialog;
            if(dialog != null){
                dialog.evaluateJavascript("javascript:pause()");
            }
        }
    };
}
