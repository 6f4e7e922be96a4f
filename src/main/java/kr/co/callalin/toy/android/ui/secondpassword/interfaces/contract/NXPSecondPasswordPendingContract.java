/*
 * Pairs the view and presenter of the screen shown while a mail waits. The View takes the title,
 * texts and email id to display, and the Presenter handles resend and help actions and reports the
 * ending through its NXPActionListener. The view handler calls setActionListener before setView
 * and reads getView to put the screen into a dialog.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * Screen shown while a second-password mail waits to be confirmed (registration, reset or lock).
 */
public interface NXPSecondPasswordPendingContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setFragment(Fragment fragment);

        void setTitle(String title);

        void onBackPressed();

        void onDismiss();

        /**
         * Returns the root Android view that the handler places in NXPSecondPasswordDialog.
         */
        android.view.View getView();

        void setTopDescription(String topDescription);

        void setEmailId(String emailId);

        /**
         * Unlike setEmailId, this takes the email id together with the description text.
         */
        void setResendRegisteredEmailDescription(String resendRegisteredEmailDescription, String emailId);

        void setResendText(String resendEmailAddressText);

        void setCSButtonText(String csText);
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener listener);

        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        /**
         * Unlike onSuccess and onFail, onCancel takes no result.
         */
        void onCancel();

        void showMessageBox(String message, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        String getEmailId();

        void onResendEmail();

        void showCS();
    }
}
