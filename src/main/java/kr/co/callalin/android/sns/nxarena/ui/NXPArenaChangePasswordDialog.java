package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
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
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendResetPasswordForSUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaChangePasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaChangePasswordDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaChangePasswordDialog";
    private static final String KEY_PROTECT_MODE = "mode";

    public static NXPArenaChangePasswordDialog newInstance(Activity activity, int mode, String emailId){
        NXPArenaChangePasswordDialog dialog = new NXPArenaChangePasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putInt(KEY_PROTECT_MODE, mode);
        bundle.putString("KEY_EMAIL_ID", emailId);
        dialog.setArguments(bundle);

        return dialog;
    }

    private NUIArenaChangePasswordView changePasswordView;
    private NPAuthListener resultListener;
    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
         changePasswordView = (NUIArenaChangePasswordView) layoutInflater.inflate(R.layout.nxp_nexon_arena_change_password_view, viewGroup, false);
         changePasswordView.setBackButtonListener(new NUIClickListener() {
             @Override
             protected void onSwallowClick(View v) {
                 NXPArenaChangePasswordDialog.this.onBackPressed();
             }
         });

        changePasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NXPArenaChangePasswordDialog.this.onPressCloseButton();
            }
        });

        changePasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                Context context = v.getContext();
                String targetLocale = NXToyCommonPreferenceController.getInstance().getLocale();
                if (changePasswordView.getCurrentPasswordLength() <= 0) {
                    changePasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, targetLocale, R.string.npres_auth_arena_need_pw));
                    return;
                } else if (changePasswordView.getPasswordLength() < 8) {
                    changePasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, targetLocale, R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                } else if(changePasswordView.getConfirmPasswordLength() < 8) {
                    changePasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, targetLocale, R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                final Editable passwordEditText = changePasswordView.getPasswordTextEditable();
                final Editable confirmPasswordEditText = changePasswordView.getConfirmPasswordTextViewTextEditable();
                final Editable currentPasswordEditText = changePasswordView.getCurrentPasswordTextEditable();

                if (passwordEditText != null && confirmPasswordEditText != null && currentPasswordEditText != null) {
                    final char[] password = NXCharUtil.getChars(passwordEditText);
                    final char[] confirmPassword = NXCharUtil.getChars(confirmPasswordEditText);

                    if (!NXCharUtil.equals(password, confirmPassword)) {
                        changePasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_passwords_do_not_match));
                        Arrays.fill(password, '\u0000');
                        Arrays.fill(confirmPassword, '\u0000');
                        return;
                    }
                    Arrays.fill(confirmPassword, '\u0000');

                    final char[] currentPassword = NXCharUtil.getChars(currentPasswordEditText);

                    final String memberId = getArguments().getString("KEY_EMAIL_ID", "").trim();

                    sendChangePasswordForUnprotectSMode(memberId, currentPassword, password);
                } else {
                    ToyLog.e("EditText is null.");
                }
            }
        });

        changePasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NXPArenaChangePasswordDialog.this.onBackPressed();
            }
        });

        changePasswordView.setResetPasswordButtonEnabled(false);

        return changePasswordView;
    }


    @Override
    public void onBackPressed() {
        if(progressDialog.isShowing()) return;

        invokeResult(90201, "user cancel", new Bundle());
        super.onBackPressed();
    }

    private void onPressCloseButton() {
        if(isShowingProgressDialog()) return;

        invokeResult(90203, "user close", new Bundle());
        dismiss();
    }

    private void sendChangePasswordForUnprotectSMode(String memberId, char[] currentPassword, char[] newPassword){
        showProgressDialog();
        final String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPSendResetPasswordForSUserRequest request = new NXPSendResetPasswordForSUserRequest(memberId, currentPassword, newPassword, locale);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                dismissProgressDialog();

                changePasswordView.clearCurrentPasswordText();
                changePasswordView.clearPasswordText();
                changePasswordView.clearConfirmPasswordText();

                Arrays.fill(currentPassword, '\u0000');
                Arrays.fill(newPassword, '\u0000');

                int errorCode = nxToyResult.errorCode;

                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()) {
                    changePasswordView.setCurrentPasswordErrorMessage(nxToyResult.errorText);
                    return;
                } else if (errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    changePasswordView.setConfirmPasswordErrorMessage(nxToyResult.errorText);
                    return;
                } else if(errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPArenaUtil.showErrorAlert(getActivity(), nxToyResult.errorText, errorCode);
                    return;
                }


                Bundle result = new Bundle();
                result.putString("KEY_EMAIL_ID", memberId);
                invokeResult(nxToyResult.errorCode, nxToyResult.errorText, result);
                dismiss();
            }
        });
    }

    private void invokeResult(int resultCode, String errorMessage, Bundle resultBundle){
        if(resultListener != null){
            resultListener.onResult(resultCode, errorMessage, resultBundle);
            resultListener = null;
        }
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }
}
