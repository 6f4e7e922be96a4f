/*
 * Pairs the view and presenter of the screen that registers a new second password or changes an
 * existing one. The View takes the hints, error messages, button state and terms display, and the
 * Presenter receives the entered values and reports the ending through its NXPActionListener. In
 * the view handler, a GENERATION screen that ends with Processing opens the registration pending
 * screen.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * Screen where a second password is registered or changed.
 */
public interface NXPSecondPasswordRegisterContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setFragment(Fragment fragment);

        void setTitle(String title);

        void onBackPressed();

        void onDismiss();

        android.view.View getView();

        void setEmailId(String emailId);

        /**
         * Lets the presenter lock the email field, for example when an email id is already known.
         */
        void setEmailTextEditable(boolean editable);

        void setEmailInputEditTextHint(String emailEditTextHint);

        void setPasswordInputEditTextHint(String passwordEditTextHint);

        void setConfirmPasswordInputEditTextHint(String confirmPasswordEditTextHint);

        void setEmailInvalidErrorMessage(String invalidEmailErrorMessage);

        void setPasswordInvalidErrorMessage(String invalidPasswordErrorMessage);

        void setConfirmButtonText(String confirmButtonText);

        /**
         * The confirm button's enabled state is set from outside, so the view alone does not
         * decide when registering is allowed.
         */
        void setConfirmButtonEnabled(boolean enable);

        void setTermsTitle(String termsTitle);

        /**
         * Takes the int visibility values that android.view.View uses.
         */
        void setTermsLayoutVisibility(int visibility);

        void setTermsAgreementStatus(boolean isAgreed);
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener listener);

        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        void onCancel();

        void showMessageBox(String message, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        String getEmailId();

        /**
         * The state the presenter works with, from the same NXPSecondPasswordState the view
         * handler switches on.
         */
        NXPSecondPasswordState getStatus();

        /**
         * The view passes both password entries as typed, so the contract itself enforces no match
         * between them.
         */
        void onRegisterSecondPassword(String emailId, String password, String confirmPassword);

        void showTerms();
    }
}
