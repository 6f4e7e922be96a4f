/*
 * Lets the user enter the verification code sent to an email address during sign-up, checks it
 * with the server, and can ask for the code to be sent again. The address travels in the fragment
 * arguments under KEY_EMAIL_ID, set by newInstance and read back, trimmed, on each verify or
 * resend click. On a successful check the caller receives the server's detail text and a Bundle
 * holding the address, and the dialog dismisses; close and cancel report 90203 and 90204 instead.
 * invokeResult clears the listener after one call, so the caller sees at most one outcome.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForSignUpRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaVerificationCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaVerificationCodeDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaVerificationCodeDialog";
    private NPAuthListener resultListener;

    private NUIArenaVerificationCodeView verifyCodeView;

    /**
     * Key used both for the address in the fragment arguments and for the address in the success
     * result Bundle.
     */
    private final static String KEY_EMAIL_ID = "KEY_EMAIL_ID";

    public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String emailId) {
        NXPArenaVerificationCodeDialog fragment = new NXPArenaVerificationCodeDialog();

        final Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL_ID, emailId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {

        verifyCodeView = (NUIArenaVerificationCodeView) inflater.inflate(R.layout.nxp_nexon_arena_verify_code_view, container, false);

        verifyCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onClosePressed();
            }
        });

        verifyCodeView.setVerifyCodeButtonListener(new NUIClickListener(){
            @Override
            protected void onSwallowClick(View v) {
                // An empty code is rejected locally with a localized prompt under the code field,
                // and no request is made.
                if (NXStringUtil.isNull(verifyCodeView.getVerificationCodeText())) {
                    verifyCodeView.setCodeErrorMessage(NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            R.string.npres_auth_arena_need_verification_code));
                    return;
                }

                // The empty-string default keeps trim() from failing when no address was stored in
                // the arguments.
                String emailId = getArguments().getString(KEY_EMAIL_ID, "");
                onVerifyCode(verifyCodeView.getVerificationCodeText(), emailId.trim());
            }
        });

        verifyCodeView.setResendButtonListener(new NUIClickListener(){
            @Override
            protected void onSwallowClick(View v) {
                String emailId = getArguments().getString(KEY_EMAIL_ID, "");
                resendVerificationCode(emailId.trim());
            }
        });

        verifyCodeView.setVerifyButtonEnabled(false);

        verifyCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        return verifyCodeView;
    }

    @Override
    public void onBackPressed() {

        // While a request is pending the press is ignored, so the listener cannot receive a cancel
        // before the server's reply.
        if (progressDialog.isShowing())
        {
            return;
        }

        invokeResult(90204, "user cancel", new Bundle());
        super.onBackPressed();
    }

    private void onClosePressed() {
        if (isShowingProgressDialog()) {
            return;
        }

        invokeResult(90203, "user close", new Bundle());

        dismiss();
    }

    private void onVerifyCode(String verificationCode, String emailId) {

        showProgressDialog();

        NXPVerifyArenaAccountForSignUpRequest request = new NXPVerifyArenaAccountForSignUpRequest(verificationCode, emailId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                dismissProgressDialog();

                // The entered code is cleared after every reply, success or not, so any retry
                // needs the code typed again.
                verifyCodeView.clearCode();

                int resultCode = result.errorCode;

                // A wrong or invalid code is shown under the code field and the dialog stays open;
                // other failures become an alert with the server's text and code.
                if (resultCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        resultCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()){
                    verifyCodeView.setCodeErrorMessage(result.errorText);
                } else if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, resultCode);
                } else {
                    // The result Bundle carries the address back under KEY_EMAIL_ID, and the
                    // message passed on is the server's errorDetail rather than errorText.
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_EMAIL_ID, emailId);

                    invokeResult(resultCode, result.errorDetail, bundle);
                    // dismiss is used instead of onBackPressed, and the listener is already
                    // cleared, so no cancel result follows the success.
                    dismiss();
                }
            }
        });

    }

    private void resendVerificationCode(String emailId) {

        showProgressDialog();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPResendVerificationCodeForArenaAccountSignUpRequest request = new NXPResendVerificationCodeForArenaAccountSignUpRequest(emailId, locale);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                dismissProgressDialog();

                // On failure the alert shows the server's text, on success a localized success
                // message; both cases go through showErrorAlert with the raw result code.
                String message = result.errorText;

                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    message = NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            R.string.npres_auth_arena_send_verification_code_success);
                }

                // The code field is cleared whatever the reply, as in the verify path.
                verifyCodeView.clearCode();
                NXPArenaUtil.showErrorAlert(getActivity(), message, result.errorCode);
            }
        });
    }

    /**
     * Delivers to the listener at most once and then drops it, so later close or cancel presses
     * report nothing further.
     */
    private void invokeResult(int resultCode, String resultMessage, Bundle resultData) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultMessage, resultData);
            resultListener = null;
        }
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }
}
