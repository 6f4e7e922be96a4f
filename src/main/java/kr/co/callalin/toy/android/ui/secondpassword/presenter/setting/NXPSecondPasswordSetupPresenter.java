/*
 * Drives the second-password settings screen: it fills the view's texts, then turns each user
 * choice into a result for the action listener and closes the view. Unregistering makes no manager
 * call here and reports a SUCCESS result tagged Unregistered at once. Changing the password calls
 * resetSecondPassword and reports a Reset result, or shows an alert if the reset fails. Cancelling
 * reports SUCCESS tagged Registered through onCancel. setView and setActionListener must both run
 * before any user action, because onSuccess, onFail and onCancel use both fields without null
 * checks.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordSetupPresenter implements NXPSecondPasswordSetupContract.Presenter {
    private NXPSecondPasswordManager secondPasswordManager;
    private NXPSecondPasswordSetupContract.View setupView;
    private Activity activity;
    private NXPActionListener finishListener;

    private NXToyLocaleManager localeManager;
    /**
     * Read once from the manager when the presenter is built, so it does not follow later state
     * changes.
     */
    private NXPSecondPasswordState status;

    public NXPSecondPasswordSetupPresenter(Activity activity) {
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        status = secondPasswordManager.getStatus();
    }

    @Override
    public void setActionListener(NXPActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onUnregisterSecondPassword() {
        // The code, text and detail are the same for every outcome of this screen, so only
        // authStatus tells the listener which action the user chose.
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
        onSuccess(result);
    }

    @Override
    public void onChangeSecondPassword() {
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // On failure only a one-button alert appears, and with both listeners null nothing
                // runs on tap or cancel. The setup view stays open so the user can choose again.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showMessageBox(
                            localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message),
                            null,
                            null
                    );
                } else {
                    NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();

                    onSuccess(secondPasswordResult);
                }
            }
        });
    }

    @Override
    public void onSuccess(NXToyResult result) {
        // The listener is told first and the view is dismissed second, so the listener still sees
        // the view open while it handles the result.
        finishListener.onSuccess(result);
        setupView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {
        finishListener.onFail(result);
        setupView.onDismiss();
    }

    @Override
    public void onCancel() {
        // Cancel still carries the SUCCESS code. The listener tells it apart by being called
        // through onCancel, and the Registered status means the password stays as it was.
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        finishListener.onCancel(result);
        setupView.onDismiss();
    }

    @Override
    public void showMessageBox(String message, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        // Without a negative listener the dialog has only the positive button.
        if (negativeClickListener != null) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text)
                    , negativeClickListener);
        }
        // Dismissing the dialog without a button, for example with the back key, runs the negative
        // listener if there is one and otherwise the positive one. In both cases the View argument
        // is null, so listeners must not rely on it.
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
    public void setView(NXPSecondPasswordSetupContract.View view) {
        setupView = view;
        // The view gets its back-reference before any text is set. Every string comes from the
        // locale manager, so the texts follow the current locale at the moment setView runs.
        setupView.setPresenter(this);

        setupView.setTitle(localeManager.getString(R.string.npres_second_password_setup_view_title_text));
        setupView.setUnregisterDescription(localeManager.getString(R.string.npres_second_password_setup_view_unregister_description));
        setupView.setChangePasswordDescription(localeManager.getString(R.string.npres_second_password_setup_view_change_password_description));
        setupView.setUnregisterButtonText(localeManager.getString(R.string.npres_second_password_setup_view_unregister_button_text));
        setupView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_setup_view_change_password_button_text));

    }
}
