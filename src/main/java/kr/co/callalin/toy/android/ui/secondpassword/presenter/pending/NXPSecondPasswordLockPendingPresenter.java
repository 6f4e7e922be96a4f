/*
 * Presents the pending screen for the locked second-password state. It reuses the shared pending
 * presenter for resend, messages and the finish callbacks, and changes only the texts shown and
 * the result reported on cancel.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordLockPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordLockPendingPresenter(Activity _activity) {
        super(_activity);
    }

    /**
     * 잠금 상태 취소
     * 잠겨 있는 상태에서 취소 버튼 누를 경우 실패(취소)를 리턴해야 한다.
     */
    @Override
    public void onCancel() {
        // Cancelling while locked is reported through onCancel as a failure, using the
        // locked-cancel error code and the same localized cancel text for both message fields.
        NXToySecondPasswordResult finishResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_LOCKED_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

        // The status is set to Locked here rather than taken from the manager's current status or
        // the snapshot made at construction.
        finishResult.result.authStatus = NXPSecondPasswordState.Locked.getValue();
        finishListener.onCancel(finishResult);
        // The finish listener is told before the view is dismissed. setActionListener must have
        // run first, or this call dereferences a null listener.
        pendingView.onDismiss();
    }

    /**
     * 잠금 상태일 경우 표기 텍스트 변경
     */
    @Override
    public void setView(NXPSecondPasswordPendingContract.View _view) {
        // The base call assigns pendingView and sets the CS button text, so it has to come before
        // the locked texts below.
        super.setView(_view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_locked));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_locked));
        // Shows the email masked, while the register presenter shows it in full.
        pendingView.setEmailId(NXStringUtil.getMaskedEmail(getEmailId()));

        String resendText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String emailValidDay = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        String descriptionText = localeManager.getString(R.string.npres_second_password_pending_view_resend_description);
        // descriptionText is a format string. Its placeholder receives the day-based validity
        // text, and the locked screen always uses the day wording.
        String temp = String.format(descriptionText, emailValidDay);

        pendingView.setResendRegisteredEmailDescription(temp, resendText);
        pendingView.setResendText(localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text));
    }

}
