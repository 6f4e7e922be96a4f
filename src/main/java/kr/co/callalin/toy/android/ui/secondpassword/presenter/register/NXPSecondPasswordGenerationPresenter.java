/*
 * Drives the register screen for first-time setup of a second password. setView shows the terms
 * title only when the manager supplies a term with a positive ID. A submit validates the email
 * format and the password match, shows the confirmation dialog, and on confirm registers both
 * email and password with the manager. The server callback maps email and password errors to
 * inline messages, shows other failures in a message box, and on success reports the Processing
 * state and closes the view at once. Cancelling reports a register-cancelled code with the
 * Unregistered state.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordGenerationPresenter extends NXPSecondPasswordRegisterPresenter {
    public NXPSecondPasswordGenerationPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View view) {
        super.setView(view);

        registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_title_text));

        NXToyTerm term = secondPasswordManager.getTerms();

        // A null term or a termID of 0 or below means there are no terms, so the layout is hidden
        // and agreement preset to true. For example, termID 0 hides the terms, while termID 5
        // shows the title and leaves agreement to the user.
        if(term == null || term.termID <= 0) {
            registerView.setTermsLayoutVisibility(View.GONE);
            registerView.setTermsAgreementStatus(true);
        } else {
            registerView.setTermsTitle(term.title);
        }
    }


    @Override
    public void onCancel() {
        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                NXToyErrorCode.SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

        // Unregistered is reported because cancelling here leaves no password registered.
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

        // The empty negative listener keeps the form open both on its button and on a back-press
        // cancel; only the positive button reports the cancel and dismisses.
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
        // The email is checked before the passwords, and each check sets its own field error. A
        // bad email therefore returns without any password message.
        if(isInvalidEmailId(emailId)) {
            return;
        }

        if(isInvalidPassword(password, confirmPassword)) {
            return;
        }

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the change presenter, the email is sent along with the password.
                secondPasswordManager.registerSecondPassword(emailId, password, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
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

                        // No acknowledgment box is shown here: success goes straight to onSuccess,
                        // which notifies the listener and dismisses the view.
                        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                                NXToyErrorCode.SUCCESS.getCode(),
                                "",
                                "");

                        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();

                        onSuccess(secondPasswordResult);
                    }
                });
            }
        });
    }
}
