/*
 * Unregister flow. The password is verified first, and only on success does
 * unregisterSeoncdPassword ask the manager to remove it. Each unregister outcome is shown in an
 * alert and reported only when the user taps the positive button or dismisses the alert. A failure
 * reports the server's code and text with status Registered through onFail; a success reports
 * status Unregistered through onSuccess. Cancelling shows a two-button confirmation, and only the
 * positive choice reports SECOND_PASSWORD_VERIFY_CANCELLED and closes the view.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForUnregisterPresenter extends NXPSecondPasswordVerifyPresenter{

    public NXPSecondPasswordVerifyForUnregisterPresenter(Activity activity) {
        super(activity);
        this.viewType = VIEW_TYPE_UNREGISTER;
    }

    private void unregisterSeoncdPassword(){
        secondPasswordManager.unreigsterSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Copies the server's code, text and detail unchanged, so a failure reaches the
                // listener with the server's own error.
                final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(result.errorCode,
                        result.errorText, result.errorDetail);
                if(secondPasswordResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

                    // The server's error text is shown as it is, with no localized fallback.
                    showMessageBox(secondPasswordResult.errorText
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onFail(secondPasswordResult);
                                }
                            }, null);
                }else{
                    // The alert has no negative button, so dismissing it also runs this positive
                    // listener.
                    showMessageBox(localeManager.getString(R.string.npres_second_password_unregister_success_msg), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            // Status is set only inside the click, right before the result is
                            // reported.
                            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

                            onSuccess(secondPasswordResult);
                        }
                    }, null);
                }
            }
        });

    }
    @Override
    public void onCancel() {
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode()
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel)
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        // Here the negative listener is an empty callback. Tapping it, or dismissing the alert
        // (which routes to the negative listener first), leaves the verification screen open.
        showMessageBox(localeManager.getString(R.string.npres_second_password_error_message_unregister_verify_close)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishListener.onCancel(secondPasswordResult);

                        // Unlike the join flow, the typed input is cleared before the view closes.
                        verifyView.resetInputPassword();
                        verifyView.hideSoftKeyboard();
                        verifyView.onDismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    @Override
    public void onVerifySecondPassword(String password) {
        secondPasswordManager.verifySecondPassword(password, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    // Unregistering starts only after the verify call succeeds, so the two manager
                    // calls run one after the other.
                    unregisterSeoncdPassword();
                }else{
                    doProcessErrorResult(result);
                }
            }
        });
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        super.setView(view);

        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);
        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
        // The unregister screen adds a sub-description that the join screen does not set.
        verifyView.setSubDescriptionText(localeManager.getString(R.string.npres_second_password_unregister_input_password_description));
    }
}
