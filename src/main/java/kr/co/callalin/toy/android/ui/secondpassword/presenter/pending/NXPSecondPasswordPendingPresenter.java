/*
 * Base for the second-password pending screens, keeping the activity, the manager singleton, the
 * locale manager, the view and the finish listener in public fields that subclasses use directly.
 * The expected order is: construct, then setActionListener, then setView. This is because
 * onSuccess and onFail, like the subclasses' onCancel, call finishListener and then
 * pendingView.onDismiss. Resend results and other notices go through showMessageBox, which builds
 * an alert dialog on the activity. Each subclass supplies onCancel and fills in the screen's texts
 * after calling setView here.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

abstract class NXPSecondPasswordPendingPresenter implements NXPSecondPasswordPendingContract.Presenter {

    public Activity activity;
    public NXPSecondPasswordManager secondPasswordManager;

    public NXToyLocaleManager localeManager;
    public NXPSecondPasswordPendingContract.View pendingView;
    public NXPActionListener finishListener;

    /**
     * A snapshot of the manager's status, taken once in the constructor and never refreshed in
     * this code. The reset presenter reads the manager again instead of using this.
     */
    public NXPSecondPasswordState status;

    public NXPSecondPasswordPendingPresenter(Activity _activity) {
        activity = _activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        status = secondPasswordManager.getStatus();
        localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public String getEmailId() {
        String emailId = secondPasswordManager.getEmailId();

        if (NXStringUtil.isNull(emailId)) {
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }

        if (NXStringUtil.isNull(emailId)) {
            emailId = "";
        }
        return emailId;
    }

    /**
     * FinishListener 처리 후 화면 종료
     */
    @Override
    public void onFail(NXToyResult result) {
        // The cast assumes the caller passes a NXToySecondPasswordResult, and any other
        // NXToyResult type throws ClassCastException. The listener is told before the screen
        // closes.
        NXToySecondPasswordResult finishResult = (NXToySecondPasswordResult) result;

        finishListener.onFail(finishResult);
        pendingView.onDismiss();
    }

    /**
     * 이메일 재전송 기능
     */
    @Override
    public void onResendEmail() {
        // The base resend goes through resetSecondPassword, which the lock and reset screens
        // inherit. The register presenter overrides this to send the registration email instead.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult sendResult) {
                String msg = localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);

                // Any code other than SUCCESS switches to the failure text. Either way, a
                // one-button dialog with no click action reports the outcome.
                if (sendResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    msg = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                }

                showMessageBox(msg, null, null);
            }
        });
    }

    @Override
    public void onSuccess(NXToyResult result) {
        // Same cast requirement and the same order of notify-then-dismiss as onFail.
        NXToySecondPasswordResult finishResult = (NXToySecondPasswordResult) result;

        finishListener.onSuccess(finishResult);
        pendingView.onDismiss();
    }

    @Override
    public void setActionListener(NXPActionListener _finishListener) {
        finishListener = _finishListener;
    }

    /**
     * CS 페이지 호출
     */
    @Override
    public void showCS() {
        // Opens the help center on this activity, with null for the two other arguments.
        NXBoardManager bm = NXBoardManager.getInstance();
        bm.showHelpCenter(activity, null, null);
    }

    /**
     * 메시지 박스 출력
     */
    @Override
    public void showMessageBox(String message, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);
        // The negative button is added only when a listener for it is given, so
        // showMessageBox(msg, null, null) shows just the confirm button.
        if (null != negativeClickListener) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }

        // When the dialog is cancelled, for example with back, the negative listener runs if
        // present, otherwise the positive one. Both are called with a null View, so listeners must
        // not use their argument. When both are null, the cancel simply closes the dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != negativeClickListener) {
                    negativeClickListener.onClick(null);
                } else if (null != positiveClickListener) {
                    positiveClickListener.onClick(null);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View _view) {
        // pendingView is assigned before any subclass text setters run, and the view gets a
        // reference back to this presenter through setPresenter.
        pendingView = _view;
        pendingView.setPresenter(this);
        pendingView.setCSButtonText(localeManager.getString(R.string.npres_second_password_pending_view_cs_button_text));
    }
}
