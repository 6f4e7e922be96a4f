/*
 * Pairs the view and presenter of the settings screen for a registered second password, from which
 * it can be changed or unregistered. In the view handler, this screen's success decides the next
 * step: a Reset state opens the reset pending screen and an Unregistered state opens a verify
 * screen before removal.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * Settings screen of a registered second password: change it or unregister it.
 */
public interface NXPSecondPasswordSetupContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setFragment(Fragment fragment);

        void setTitle(String title);

        void onBackPressed();

        void onDismiss();

        android.view.View getView();

        void setChangePasswordDescription(String changePasswordDescription);

        void setChangePasswordButtonText(String changePasswordButtonText);

        void setUnregisterDescription(String unregisterDescription);

        void setUnregisterButtonText(String unregisterButtonText);
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener listener);

        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        void onCancel();

        void showMessageBox(String message, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        /**
         * Starts the change path; its result comes back through the action listener set with
         * setActionListener.
         */
        void onChangeSecondPassword();

        /**
         * Starts the unregister path; in the view handler an Unregistered result from this screen
         * leads to the unregister verify screen.
         */
        void onUnregisterSecondPassword();
    }
}
