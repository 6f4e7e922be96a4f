/*
 * Drives the register screen in a mode that replaces an existing second password. setView locks
 * the email field and hides and pre-accepts the terms. A submit checks that the two password
 * entries match, then shows the shared confirmation dialog, and only its confirm button sends the
 * new password to the manager. Server replies go to inline field errors or a message box, and
 * success is reported with the Registered state once the success message is clicked or cancelled.
 * Cancelling the screen reports the Reset state.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordChangePasswordPresenter extends NXPSecondPasswordRegisterPresenter {
    public NXPSecondPasswordChangePasswordPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View view) {
        super.setView(view);

        // Terms are hidden and set to agreed because this mode shows no terms to accept.
        registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_change_password_title_text));
        registerView.setEmailTextEditable(false);
        registerView.setTermsLayoutVisibility(View.GONE);
        registerView.setTermsAgreementStatus(true);
    }


    @Override
    public void onCancel() {
        // The result is built before the prompt so the same object is passed on if the user
        // confirms leaving; it carries the set-cancelled code.
        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                NXToyErrorCode.SECOND_PASSWORD_VERIFY_SET_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

        // Reset is reported here, where the generation presenter reports Unregistered.
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();

        // The negative listener is empty but not null, so showMessageBox adds a negative button
        // and routes a back-press cancel to this no-op, which leaves the register view open.
        showMessageBox(localeManager.getString(R.string.npres_second_password_register_cancel_msg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishListener.onCancel(secondPasswordResult);
                        registerView.onDismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
    }



    @Override
    public void onRegisterSecondPassword(final String emailId, final String password, String confirmPassword) {
        // The email is not validated here: it is read-only in this mode and is not sent with the
        // change. A mismatch sets the password field error and stops the submit.
        if(isInvalidPassword(password, confirmPassword)) {
            return;
        }

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the password is passed; emailId is used only as display text in the
                // confirmation dialog.
                secondPasswordManager.setSecondPassword(password, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        // The two field-specific codes are checked first so they appear inline and
                        // keep the form open; any other non-success code shows the server's
                        // errorText in a box with no callbacks.
                        if(result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL.getCode()) {
                            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
                            return;
                        }

                        if(result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
                            return;
                        }

                        if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showMessageBox(result.errorText, null, null);
                            return;
                        }

                        // The box has no negative listener, so cancelling it also runs this
                        // positive listener through showMessageBox's cancel handling, and success
                        // is still reported.
                        showMessageBox(localeManager.getString(R.string.npres_second_password_register_successed_change_password_confirm_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                                        NXToyErrorCode.SUCCESS.getCode(),
                                        "",
                                        "");

                                secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();
                                onSuccess(secondPasswordResult);
                            }
                        }, null);
                    }
                });
            }
        });
    }
}
