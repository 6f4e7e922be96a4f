/*
 * Shows a form that takes an email address, asks the server to send a password-reset verification
 * code to it, and on success opens the reset-password dialog for that address. A click on the send
 * button leads into sendVerificationCode, whose reply either marks the ID field, shows an alert,
 * or moves on to showResetPasswordView. The caller learns the outcome through one NPAuthListener,
 * which invokeResult fires at most once. While the progress dialog is up, back and close presses
 * are ignored.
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
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaSendCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaSendCodeDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaSendCodeDialog";
    /**
     * Receives this dialog's outcome; invokeResult drops results while it is null, so it must be
     * set through setResultListener before the user acts.
     */
    private NPAuthListener resultListener;

    private NUIArenaSendCodeView sendCodeView;

    public static NXPArenaSendCodeDialog newInstance(Activity activity) {
        NXPArenaSendCodeDialog fragment = new NXPArenaSendCodeDialog();

        final Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        sendCodeView = (NUIArenaSendCodeView) inflater.inflate(R.layout.nxp_nexon_arena_send_code_view, container, false);

        sendCodeView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        sendCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onPressCloseButton();
            }
        });

        sendCodeView.setSendCodeButtonListener(new NUIClickListener(){
            @Override
            protected void onSwallowClick(View v) {
                // A malformed address never reaches the server: the ID field shows the localized
                // need-ID message and the click ends here.
                if (!NXStringUtil.isValidEmail(sendCodeView.getIdText())) {
                    sendCodeView.setIdErrorMessage(NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            R.string.npres_auth_arena_need_id));
                    return;
                }

                // The address is trimmed only for sending, so surrounding spaces typed by the user
                // are not passed to the request.
                sendVerificationCode(sendCodeView.getIdText().trim());
            }
        });

        sendCodeView.setSendVerificationCodeButtonEnabled(false);

        sendCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        return sendCodeView;
    }

    @Override
    public void onBackPressed() {
        // A visible progress dialog means a request or the reset step is pending, so the press is
        // swallowed and no result is sent.
        if (progressDialog.isShowing()) {
            return;
        }

        invokeResult(90204, "user cancel", new Bundle());
        super.onBackPressed();
    }

    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }

        // Close reports 90203 with "user close" and dismisses directly, skipping the base back
        // handling.
        invokeResult(90203, "user close", new Bundle());

        dismiss();
    }

    private void sendVerificationCode(String email) {

        showProgressDialog();

        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(email, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                dismissProgressDialog();

                int resultCode = result.errorCode;

                // Address errors from the server go inline under the ID field so the user can
                // correct the address and resend; any other failure becomes an alert, and only
                // success advances.
                if (resultCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode() ||
                        resultCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode()) {

                    sendCodeView.setIdErrorMessage(result.errorText);
                } else if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, resultCode);
                } else {
                    showResetPasswordView(email);
                }
            }
        });
    }

    private void showResetPasswordView(String email) {
        // Shown here and dismissed only in the child's result callback, so this dialog ignores
        // back and close while the reset dialog is open.
        showProgressDialog();

        NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(getActivity(), 0, email);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, @Nullable String resultMessage, @Nullable Bundle resultData) {
                // Dismissing first matters, because onPressCloseButton and onBackPressed both
                // return early while the progress dialog is showing.
                dismissProgressDialog();

                // Cancel from the reset dialog, and any failure, leave this dialog open so the
                // user can try again; close from it closes this dialog too, reporting 90203.
                if (resultCode == 90204) {
                    return; // NOP
                } else if (resultCode == 90203) {
                    onPressCloseButton();
                    return;
                } else if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    return; // NOP
                }

                // Success is passed through unchanged; the onBackPressed that follows finds the
                // listener already cleared, so no cancel result is sent after it.
                invokeResult(resultCode, resultMessage, resultData);

                onBackPressed();
            }
        });

        dialog.showDialog(getActivity(), "NXPArenaResetPasswordDialog");
    }

    /**
     * Clearing the listener after one call makes later calls, such as the cancel report inside
     * onBackPressed, do nothing.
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
