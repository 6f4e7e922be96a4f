/*
 * Verification presenter for the join flow. It checks the typed password, and on success reports
 * SUCCESS with the status the base presenter captured at construction; every failure goes to the
 * base class's doProcessErrorResult. Cancelling first asks for confirmation in a one-button alert,
 * and confirming reports SECOND_PASSWORD_VERIFY_CANCELLED with status Registered.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForJoinPresenter extends NXPSecondPasswordVerifyPresenter {

    public NXPSecondPasswordVerifyForJoinPresenter(Activity activity) {
        super(activity);
        // Set after super so that setView can pass it to setDefaultDisplayUI.
        this.viewType = VIEW_TYPE_JOIN;
    }


    @Override
    public void onCancel() {
        // Built before the alert so the click listener can capture the final result. Text and
        // detail both carry the same localized cancel message.
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode()
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel)
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        // Only a positive listener is given, so dismissing this alert runs the same cancel path as
        // tapping its button.
        showMessageBox(localeManager.getString(R.string.npres_second_password_verify_view_close_message)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishListener.onCancel(secondPasswordResult);
                        verifyView.hideSoftKeyboard();
                        verifyView.onDismiss();
                    }
                }, null);
    }

    @Override
    public void onVerifySecondPassword(String password) {
        secondPasswordManager.verifySecondPassword(password, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySecondPasswordResult nxToySecondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    // getStatus returns the snapshot taken when the presenter was built, not a
                    // fresh read from the manager.
                    nxToySecondPasswordResult.result.authStatus = getStatus().getValue();

                    onSuccess(nxToySecondPasswordResult);
                } else {
                    doProcessErrorResult(result);
                }
            }
        });
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        super.setView(view);

        // The current screen orientation and the join view type decide the initial layout.
        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);
        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));

    }
}
