/*
 * Resets an Arena account password with a verification code, using the email and mode that
 * newInstance placed in the arguments. The reset button first checks the two password fields
 * locally, then posts one of two verification requests, chosen by mode. The response handling
 * routes server errors to the matching field; on success it reports the email and dismisses, and
 * otherwise it shows an alert. Mode 1 also changes the title and hides the back button. Back and
 * cancel report 90201 "user cancel", close reports 90203 "user close", and invokeResult delivers
 * at most one result per listener.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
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
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyUnprotectNUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaResetPasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaResetPasswordDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaResetPasswordDialog";

    //mode 값에 따라 1인 경우 ReactivationView 를 통해 접근한 로직에 대한 결과 핸들링을 처리해야함.
    private static final String KEY_PROTECT_MODE = "mode";
    /**
     * The network callbacks also use this view, clearing its fields and showing errors after each
     * request completes.
     */
    private NUIArenaResetPasswordView resetPasswordView;
    private NPAuthListener resultListener;

    /**
     * The email is stored as given and trimmed each time a handler reads it. The mode value
     * selects both the title and the request that the reset button sends.
     */
    public static NXPArenaResetPasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaResetPasswordDialog dialog = new NXPArenaResetPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putInt(KEY_PROTECT_MODE, mode);
        bundle.putString("KEY_EMAIL_ID", emailId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        resetPasswordView = (NUIArenaResetPasswordView) inflater.inflate(R.layout.nxp_nexon_arena_reset_password_view, container, false);
        Bundle arguments = getArguments();
        // A missing mode reads as 0, so any value other than 1 gives the ordinary reset title with
        // the back button visible.
        int mode = arguments.getInt(KEY_PROTECT_MODE, 0);
        if (mode == 1) {
            resetPasswordView.setTitle(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reactivation_required_title));
            resetPasswordView.setBackButtonVisibility(View.GONE);
        } else resetPasswordView.setTitle(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_title));

        resetPasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        resetPasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onPressCloseButton();
            }
        });

        resetPasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Lengths are checked before any text is read. A 7-character password shows the
                // error on the password field and stops there. The confirm field is checked only
                // after the password passes, and neither field is cleared on these early returns.
                if (resetPasswordView.getPasswordLength() < 8) {
                    resetPasswordView.setPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                if (resetPasswordView.getConfirmPasswordLength() < 8) {
                    resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                Editable passwordEditable = resetPasswordView.getPasswordTextEditable();
                Editable confirmPasswordEditable = resetPasswordView.getConfirmPasswordTextEditable();
                if (passwordEditable == null || confirmPasswordEditable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // Each field is cleared as soon as its characters are copied. From here on the
                // user must retype both passwords, even when the match check or the request fails.
                char[] password = NXCharUtil.getChars(passwordEditable);
                resetPasswordView.clearPasswordText();
                char[] confirmPassword = NXCharUtil.getChars(confirmPasswordEditable);
                resetPasswordView.clearConfirmPasswordText();

                // On a mismatch the error goes under the confirm field, and both copies are
                // zero-filled before returning because no request will use them.
                if (NXCharUtil.equals(password, confirmPassword) == false) {
                    resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(v.getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_passwords_do_not_match));
                    Arrays.fill(password, '\0');
                    Arrays.fill(confirmPassword, '\0');
                    return;
                }

                // The code is sent exactly as typed, while the email taken from the arguments is
                // trimmed.
                String code = resetPasswordView.getCodeText();
                String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();

                Bundle arguments = getArguments();
                int mode = arguments.getInt(KEY_PROTECT_MODE);
                // Mode 1 posts the request used by the flow entered from the reactivation view,
                // and any other mode posts the ordinary reset request. Both receive the same code,
                // email and password array.
                if (mode == 1) {
                    sendVerificationCodeForUnprotectNUser(code, emailId, password);
                } else sendVerificationCode(code, emailId, password);

                // Both arrays are zero-filled on this path too, once the chosen send method has
                // built and posted its request.
                Arrays.fill(password, '\0');
                Arrays.fill(confirmPassword, '\0');
            }
        });

        resetPasswordView.setResendButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Resend targets the same trimmed email from the arguments, so the user cannot
                // change the address in this dialog.
                String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();
                resendVerificationCode(emailId);
            }
        });

        resetPasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The reset button starts disabled, and nothing in this class enables it again.
        resetPasswordView.setResetPasswordButtonEnabled(false);

        return resetPasswordView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight and its progress dialog is showing.
        if (progressDialog.isShowing()) {
            return;
        }

        // Back and the cancel button report 90201 with an empty bundle, while the close button
        // reports 90203, so a caller can tell closing from cancelling. Both go through
        // invokeResult, so nothing is sent once a success has been delivered.
        invokeResult(90201, "user cancel", new Bundle());

        super.onBackPressed();
    }

    private void onPressCloseButton() {
        if (isShowingProgressDialog())
            return;

        invokeResult(90203, "user close", new Bundle());

        dismiss();
    }

    private void sendVerificationCode(String code, final String emailId, char[] password) {
        showProgressDialog();
        String language = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPVerifyArenaAccountForResetPasswordRequest request = new NXPVerifyArenaAccountForResetPasswordRequest(code, emailId, password, language);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                dismissProgressDialog();
                // The code and both password fields are cleared on every outcome, so any retry
                // needs fresh input.
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                int errorCode = toyResult.errorCode;
                // Wrong or invalid codes put the server text under the code field, and wrong or
                // already-used passwords put it under the confirm field. Success passes the email
                // to the listener and dismisses. Any other code opens an alert with the server
                // text and code, leaving the dialog open.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    resetPasswordView.setVerificationCodeErrorMessage(toyResult.errorText);

                } else if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    resetPasswordView.setConfirmPasswordErrorMessage(toyResult.errorText);

                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_EMAIL_ID", emailId);
                    invokeResult(toyResult.errorCode, toyResult.errorText, bundle);
                    dismiss();

                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), toyResult.errorText, toyResult.errorCode);
                }
            }
        });
    }

    private void sendVerificationCodeForUnprotectNUser(String code, final String emailId, char[] password) {
        showProgressDialog();
        String language = NXToyCommonPreferenceController.getInstance().getLocale();
        // Only the request type differs from sendVerificationCode; the response handling below is
        // the same, so both modes react identically to each error code.
        NXPVerifyUnprotectNUserRequest request = new NXPVerifyUnprotectNUserRequest(code, emailId, password, language);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                dismissProgressDialog();
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                int errorCode = toyResult.errorCode;
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    resetPasswordView.setVerificationCodeErrorMessage(toyResult.errorText);

                } else if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    resetPasswordView.setConfirmPasswordErrorMessage(toyResult.errorText);

                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_EMAIL_ID", emailId);
                    invokeResult(toyResult.errorCode, toyResult.errorText, bundle);
                    dismiss();

                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), toyResult.errorText, errorCode);
                }
            }
        });
    }

    private void resendVerificationCode(String emailId) {
        showProgressDialog();
        // Only the email and current locale are sent; no password or code is involved.
        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                dismissProgressDialog();
                String msg;
                // Failure shows the server text and success shows a localized confirmation, both
                // through the same alert helper with the result code. The code field is cleared
                // either way.
                if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    msg = toyResult.errorText;
                } else {
                    msg = NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            R.string.npres_auth_arena_send_verification_code_success);
                }
                resetPasswordView.clearCode();
                NXPArenaUtil.showErrorAlert(getActivity(), msg, toyResult.errorCode);
            }
        });
    }

    /**
     * The listener is set to null after one call, so at most one result reaches it.
     */
    private void invokeResult(int errorCode, String message, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(errorCode, message, bundle);
            resultListener = null;
        }
    }

    /**
     * Without a listener, every result from this dialog is dropped silently.
     */
    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }
}
