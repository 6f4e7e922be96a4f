/*
 * Abstract base for the verification presenters. It holds the shared manager, locale manager,
 * view, listener and a status snapshot, and supplies the common final steps. Subclasses set
 * viewType and implement onVerifySecondPassword and onCancel. They send failed verify results to
 * doProcessErrorResult, which either ends the flow as Locked or keeps the view open with an error
 * text and cleared input. onSuccess and onFail both notify the listener, then clear the input,
 * hide the keyboard and dismiss. setView and setActionListener must run before any callback, since
 * verifyView and finishListener are used unguarded.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public abstract class NXPSecondPasswordVerifyPresenter implements NXPSecondPasswordVerifyContract.Presenter {
    /**
     * Passed to the view's setDefaultDisplayUI so it can pick the layout for the join or
     * unregister screen.
     */
    protected final static int VIEW_TYPE_JOIN = 0;
    protected final static int VIEW_TYPE_UNREGISTER = 1;

    public NXPSecondPasswordManager secondPasswordManager;
    public NXPSecondPasswordVerifyContract.View verifyView;
    public Activity activity;
    public NXPActionListener finishListener;

    public NXToyLocaleManager localeManager;
    /**
     * Snapshot from construction, returned by getStatus. doProcessErrorResult reads the manager's
     * current state instead.
     */
    public NXPSecondPasswordState status;
    public int viewType;

    public NXPSecondPasswordVerifyPresenter(Activity activity) {
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        status = secondPasswordManager.getStatus();
    }

    @Override
    public NXPSecondPasswordState getStatus() {
        return status;
    }


    @Override
    public String getEmailId() {
        // The manager's email is tried first and the session's email is the fallback. If
        // NXStringUtil.isNull rejects both, an empty string is returned instead.
        String emailId = secondPasswordManager.getEmailId();
        if(NXStringUtil.isNull(emailId))  emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        return NXStringUtil.isNull(emailId) ? "" : emailId;
    }

    @Override
    public void setActionListener(NXPActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void showChangePasswordView() {

        // If the reset fails, tapping the alert's button or dismissing the alert reopens the
        // keyboard so the user can keep typing. If it succeeds, a Reset result is reported and the
        // view closes.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    showMessageBox(
                            localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message),
                            new NXClickListener(){
                                @Override
                                protected void onSwallowClick(View v) {
                                    verifyView.showSoftKeyboard();
                                }
                            },
                            null
                    );
                }else{
                    NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();

                    onSuccess(secondPasswordResult);
                }
            }
        });
    }

    protected void doProcessErrorResult(NXToyResult result){
        // The lock is detected either from the manager's current state or from the server's locked
        // code. In both cases the server's code and text are kept, the status is forced to Locked,
        // and the flow ends through onFail.
        if(secondPasswordManager.getStatus() == NXPSecondPasswordState.Locked
        || result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode())
        {
            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(result.errorCode,
                    result.errorText, result.errorDetail);
            secondPasswordResult.result.authStatus =NXPSecondPasswordState.Locked.getValue();

            onFail(secondPasswordResult);

        }else if(result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN.getCode()
                || result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_EMAIL_NOT_FOUDN.getCode())
        {
            // A missing password and a missing email show the same message, and the view stays
            // open.
            verifyView.setErrorText(localeManager.getString(R.string.npres_second_password_error_message_password_not_found));
            verifyView.resetInputPassword();
        }else if(result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode())
        {
            // The remaining attempt count is read from the manager at this moment and formatted
            // into the localized template. For example, a count of 2 fills the template's
            // placeholder with 2.
            String message = String.format(localeManager.getString(R.string.npres_second_password_verify_view_error_msg_verfiy_fail), secondPasswordManager.getRemainedCount());
            verifyView.setErrorText(message);
            verifyView.resetInputPassword();
        }else{
            // A SUCCESS code that reaches this branch changes nothing on the view.
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                verifyView.setErrorText(localeManager.getString(R.string.npres_second_password_error_message_verify_fail_etc));
                verifyView.resetInputPassword();
            }
        }
    }

    @Override
    public void onSuccess(NXToyResult result) {
        finishListener.onSuccess(result);

        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {
        finishListener.onFail(result);

        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void showMessageBox(String message, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        if (negativeClickListener != null) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text)
                    , negativeClickListener);
        }
        // Dismissing the dialog without a button runs the negative listener if there is one and
        // otherwise the positive one, with a null View.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(negativeClickListener != null) {
                    negativeClickListener.onClick(null);
                }else if(positiveClickListener != null) {
                    positiveClickListener.onClick(null);
                }
            }
        });
        builder.create().show();
    }


    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        verifyView = view;
        // The base class only links view and presenter. Each subclass's setView then sets the
        // layout and texts.
        verifyView.setPresenter(this);
    }
}
