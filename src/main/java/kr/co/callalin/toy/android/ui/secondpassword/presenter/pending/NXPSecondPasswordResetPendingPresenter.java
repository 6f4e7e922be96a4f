/*
 * Presents the pending screen for a second-password reset. It keeps the base's resend, which calls
 * resetSecondPassword, and sets reset-specific texts with a masked email and day-based validity
 * wording.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordResetPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordResetPendingPresenter(Activity _activity) {
        super(_activity);
    }

    @Override
    public void onCancel() {
        // Cancelling a reset is reported through onCancel with the reset-cancel code and the
        // localized cancel text in both message fields.
        NXToySecondPasswordResult finishResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_RESET_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

        // authStatus is read from the manager at cancel time, not from the status snapshot made in
        // the constructor, and not fixed as it is in the lock presenter.
        finishResult.result.authStatus = secondPasswordManager.getStatus().getValue();
        finishListener.onCancel(finishResult);
        pendingView.onDismiss();
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View _view) {
        // The base call must run first so pendingView is assigned before the reset texts are set.
        super.setView(_view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_reset));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_reset));
        // The email is masked, as on the lock screen.
        pendingView.setEmailId(NXStringUtil.getMaskedEmail(getEmailId()));

        String resendText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String emailValidDay = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        String descriptionText = localeManager.getString(R.string.npres_second_password_pending_view_resend_description);
        // The placeholder in the resend description always gets the day-based validity text.
        String temp = String.format(descriptionText, emailValidDay);

        pendingView.setResendRegisteredEmailDescription(temp, resendText);
        pendingView.setResendText(localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text));
    }
}
