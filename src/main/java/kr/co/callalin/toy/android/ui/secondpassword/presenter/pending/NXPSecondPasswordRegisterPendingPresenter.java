/*
 * Presents the pending screen shown after second-password registration. It sends the registration
 * email again on resend instead of using the base's reset call. Both what cancelling reports and
 * the email validity wording depend on secondPasswordManager.isRequired().
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordRegisterPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordRegisterPendingPresenter(Activity _activity) {
        super(_activity);
    }

    /**
     * 취소
     * 필수인 경우 실패(취소)를 리턴하고, 그렇지 않으면 콜백 정보를 프로세싱으로 넘겨 성공을 리턴한다.
     */
    @Override
    public void onCancel() {
        // If the second password is required, cancel is a failure with the processing-cancel code.
        // If it is optional, cancel finishes as SUCCESS with empty messages, so the caller can go
        // on. In both branches authStatus is Processing.
        if (secondPasswordManager.isRequired()) {
            NXToySecondPasswordResult finishResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED.getCode(),
                    localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                    localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

            finishResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onCancel(finishResult);
            pendingView.onDismiss();
        } else {
            // For example, when isRequired() is false, the listener's onSuccess gets the SUCCESS
            // code, "" for both messages, and the Processing status value.
            NXToySecondPasswordResult finishResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
            finishResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onSuccess(finishResult);
            pendingView.onDismiss();
        }
    }

    /**
     * 이메일 재전송 기능
     */
    @Override
    public void onResendEmail() {
        // Overrides the base resend, which calls resetSecondPassword. Success and failure messages
        // are shown the same way as in the base.
        secondPasswordManager.sendSecondPasswordRegisteredEmail(new NPListener() {
            @Override
            public void onResult(NXToyResult sendResult) {
                String msg = localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);

                if (sendResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                    msg = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                }

                showMessageBox(msg, null, null);
            }
        });
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View _view) {
        super.setView(_view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_register));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_register));
        // The email is shown unmasked here, while the lock and reset screens mask it.
        pendingView.setEmailId(getEmailId());

        String resendText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String emailValidTime;
        // A required registration uses the day-based validity text and an optional one uses the
        // hour-based text. Either is placed into the description format string below.
        if (secondPasswordManager.isRequired()) {
            emailValidTime = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        } else {
            emailValidTime = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_hour_text);
        }
        String descriptionText = localeManager.getString(R.string.npres_second_password_pending_view_resend_description);
        String temp = String.format(descriptionText, emailValidTime);

        pendingView.setResendRegisteredEmailDescription(temp, resendText);
        pendingView.setResendText(localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text));
    }

}
