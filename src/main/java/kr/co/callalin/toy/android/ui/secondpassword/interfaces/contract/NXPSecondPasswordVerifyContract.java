/*
 * Pairs the view and presenter of the screen where the second password is typed. The View shows
 * the texts and errors and clears the input or moves the keyboard when asked, and the Presenter
 * checks the password and reports the ending through its NXPActionListener. The view handler uses
 * this contract for both the join check and the unregister check.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * Screen where the second password is entered.
 */
public interface NXPSecondPasswordVerifyContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setFragment(Fragment fragment);

        void setTitle(String title);

        void onBackPressed();

        void onDismiss();

        android.view.View getView();

        /**
         * Orientation and view type arrive as plain ints.
         */
        void setDefaultDisplayUI(int orientation, int viewType);

        void setChangePasswordButtonText(String text);

        void setSubDescriptionText(String subDescriptionText);

        void setErrorText(String errorMessage);

        /**
         * Clears the typed password, for example after a wrong entry, so the next try starts
         * empty.
         */
        void resetInputPassword();

        void showSoftKeyboard();

        void hideSoftKeyboard();
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener listener);

        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        void onCancel();

        void showMessageBox(String message, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        String getEmailId();

        NXPSecondPasswordState getStatus();

        /**
         * Receives the password as typed in the view.
         */
        void onVerifySecondPassword(String password);

        /**
         * Opened from the verify screen. In the view handler a VERIFY screen that ends with Reset
         * leads to the reset pending screen.
         */
        void showChangePasswordView();
    }
}
