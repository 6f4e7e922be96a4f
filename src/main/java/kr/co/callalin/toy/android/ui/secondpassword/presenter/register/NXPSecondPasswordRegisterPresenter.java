/*
 * Holds what the second password register screens share: the activity, the bound view, the manager
 * singleton, the locale strings and the listener that receives the final result. A subclass is
 * built with the activity, and setView then binds the view and fills its email and hint texts.
 * setActionListener must be called before any cancel, success or failure is reported, because
 * those paths call the listener directly. The validation helpers write field errors to the view
 * and return true to stop a submit. showConfirmMessage and showMessageBox build the two dialog
 * kinds that the subclasses place around the server call.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

abstract class NXPSecondPasswordRegisterPresenter implements NXPSecondPasswordRegisterContract.Presenter {
    public Activity activity;
    public NXPSecondPasswordRegisterContract.View registerView;
    public NXPSecondPasswordState status;
    public NXToyLocaleManager localeManager;
    public NXPActionListener finishListener;

    public NXPSecondPasswordManager secondPasswordManager;

    public NXPSecondPasswordRegisterPresenter(Activity activity) {
        this.activity = activity;
        this.secondPasswordManager = NXPSecondPasswordManager.getInstance();
        // The status is read once at construction; getStatus returns this snapshot and never asks
        // the manager again.
        this.status = secondPasswordManager.getStatus();
        this.localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public String getEmailId() {
        String email = secondPasswordManager.getEmailId();

        if(NXStringUtil.isNull(email)) {
            email = NXToySessionManager.getInstance().getSession().getEmailId();
        }

        if(NXStringUtil.isNull(email)) {
            email = "";
        }

        return email;
    }


    @Override
    public NXPSecondPasswordState getStatus() {
        return status;
    }



    /**
     * Returns true on an invalid email, so callers return early; the field error message is set as
     * a side effect.
     */
    protected boolean isInvalidEmailId(String emailId) {
        if (!NXStringUtil.isValidEmail(emailId)) {
            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
            return true;
        }

        return false;
    }

    protected boolean isInvalidPassword(String password, String confirmPassword) {
        // password must not be null or equals throws; a null confirmPassword counts as a mismatch.
        if(!password.equals(confirmPassword)) {
            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
            return true;
        }

        return false;
    }

    @Override
    public void onFail(NXToyResult errorResult) {
        // The listener is notified before the view is dismissed; finishListener must already be
        // set.
        finishListener.onFail(errorResult);
        registerView.onDismiss();
    }

    @Override
    public void onSuccess(NXToyResult successResult) {
        // The same order as onFail: report the result, then dismiss.
        finishListener.onSuccess(successResult);
        registerView.onDismiss();
    }

    @Override
    public void setActionListener(NXPActionListener listener) {
        this.finishListener = listener;
    }


    @Override
    public void setView(NXPSecondPasswordRegisterContract.View view) {
        // Subclasses call super.setView first so registerView is assigned before they use it.
        this.registerView = view;
        this.registerView.setPresenter(this);


        // Pre-fills the email from the fallback chain in getEmailId, which may be empty.
        this.registerView.setEmailId(getEmailId());

        this.registerView.setEmailInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_email_hint));
        this.registerView.setPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_password_hint));
        this.registerView.setConfirmPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_confirm_password_hint));
        this.registerView.setConfirmButtonText(localeManager.getString(R.string.npres_second_password_register_view_register_button_text));
    }


    protected void showConfirmMessage(final String emailId, final View.OnClickListener onConfirmClickListener) {
        // Dialog building is posted to the UI thread, so callers need not be on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                View view = inflater.inflate(R.layout.nxp_second_password_confirm_register_dialog, null);

                final Button confirmButton = (Button) view.findViewById(R.id.nxp_second_password_register_confirm_confirm_button);
                final Button resetButton = (Button) view.findViewById(R.id.nxp_second_password_register_confirm_reset_button);

                TextView titleText = (TextView) view.findViewById(R.id.nxp_second_password_register_confirm_title_text);
                TextView descriptionText = (TextView) view.findViewById(R.id.nxp_second_password_register_confirm_description_text);
                TextView emailIdText = (TextView) view.findViewById(R.id.nxp_second_password_register_confirm_email_id);

                titleText.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_title_text));
                descriptionText.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_description));
                emailIdText.setText(emailId);

                confirmButton.setText(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text));
                resetButton.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_reset_button_text));

                alertDialog.setView(view).create();

                // show() returns the dialog that is displayed, and the button handlers keep it so
                // they can dismiss it.
                final AlertDialog alertDialog2 = alertDialog.show();
                // Touches outside are ignored; a back press cancels and only dismisses, without
                // running onConfirmClickListener.
                alertDialog2.setCanceledOnTouchOutside(false);
                alertDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertDialog2.dismiss();
                    }
                });

                confirmButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        // The caller's action runs before the dismiss, so the server request
                        // starts while the dialog is still up.
                        onConfirmClickListener.onClick(v);
                        alertDialog2.dismiss();
                    }
                });

                resetButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        // This button only closes the dialog and leaves the form as it was, so the
                        // user can edit the entries.
                        alertDialog2.dismiss();
                    }
                });
            }
        });
    }


    @Override
    public void showMessageBox(String message, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        // The positive button is always added, even with a null listener; the negative button
        // appears only when a listener is given.
        builder.setMessage(message).setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        if(negativeClickListener != null) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }

        // A cancel goes to the negative listener if there is one, otherwise to the positive one,
        // and does nothing if both are null. For example, a box given (listener, null) runs the
        // positive listener on a back press.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(negativeClickListener != null) {
                    negativeClickListener.onClick(null);
                } else if(positiveClickListener != null) {
                    positiveClickListener.onClick(null);
                }
            }
        });

        builder.create().show();
    }



    @Override
    public void showTerms() {
        NXToyTerm term = secondPasswordManager.getTerms();

        // A null term is only logged. Unlike the generation presenter's setView, a termID of 0 or
        // below is not checked here.
        if(term == null) {
            ToyLog.d("There are no terms set in the second password of Toy Console");
            return;
        }

        NXPTermsManager.getInstance().showTermsDetail(activity, term.termID);
    }

}
