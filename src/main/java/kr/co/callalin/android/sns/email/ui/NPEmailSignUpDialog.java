/*
 * Shows an email sign-up form for an email id passed in through the fragment arguments, takes a
 * password and posts a sign-up request, then reports the outcome to the registered
 * NPEmailListener. createView reads the arguments, restores the session from JSON and wires the
 * view's callbacks to onSignUp, showTerms and the close and back handlers. onSignUp checks the
 * password, shows a progress dialog and, in the request callback, either forwards the result or
 * shows its error text as a toast. Every exit path (sign-up outcome, close, back) ends in
 * handleDialogResult, which puts the result as JSON into the extras and dismisses the dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailSignUpView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToySignUpNPAARequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailSignUpDialog extends NPDialogBase {
    public static final String TAG = "NPEmailSignUpDialog";
    /**
     * Argument keys under which newInstance stores the email id and the session JSON that
     * createView reads back.
     */
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_SESSION = "session";

    /**
     * Stays null until setResultListener is called; without it, results only dismiss the dialog.
     */
    private NPEmailListener resultListener;
    /**
     * Set once in createView, either parsed from the session argument or a fresh empty session.
     */
    private NXToySession session;
    private NUIEmailSignUpView emailSignUpView;
    private String emailId;
    private NPLocalizedStringWrapper stringWrapper;

    /**
     * Packs the default theme, the email id and the raw session string into the arguments;
     * createView reads them back, so both values are only used after the view is built.
     */
    public static NPEmailSignUpDialog newInstance(Activity context, String emailId, String session){
        final NPEmailSignUpDialog emailSignUpDialog = new NPEmailSignUpDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(context));
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, session);
        emailSignUpDialog.setArguments(args);

        return emailSignUpDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the inflated view is returned to the caller rather than
        // added to container here.
        emailSignUpView = (NUIEmailSignUpView) inflater.inflate(R.layout.nxp_email_signup_view, container, false);
        String receivedSession = getArguments().getString(KEY_SESSION);
        setSession(receivedSession);

        emailId = getArguments().getString(KEY_EMAIL_ID);
        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailSignUpView.setTitle(stringWrapper.getString(R.string.np_email_sign_up_title));
        emailSignUpView.setDescriptionText(stringWrapper.getString(R.string.np_email_login_create_desc_msg));
        emailSignUpView.setIdText(emailId);
        // The button starts disabled and is only enabled by the edit listener once at least one
        // character is typed.
        emailSignUpView.setSignUpButtonEnabled(false);

        //edit text
        emailSignUpView.setEditHint(stringWrapper.getString(R.string.np_email_login_create_password_input_hint));
        // Any non-empty text enables sign-up; clearing the field also clears a previous length
        // warning so it does not linger over an empty box.
        emailSignUpView.setEditListener((charSequence, start, before, count) -> {
            int captureTextLength = charSequence.length();
            if (captureTextLength > 0) {
                emailSignUpView.setSignUpButtonEnabled(true);
            } else {
                emailSignUpView.setErrorMessage("");
                emailSignUpView.setSignUpButtonEnabled(false);
            }
        });
        // The keyboard's Done action runs the same onSignUp as the button; returning true consumes
        // it, and other actions fall through to default handling.
        emailSignUpView.setEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSignUp();
                return true;
            }
            return false;
        });

        // Terms
        emailSignUpView.setTermsPolicyTextView(stringWrapper.getString(R.string.np_login_terms_and_policy), new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                showTerms();
            }
        });

        //Signup Button
        emailSignUpView.setSignUpButton(stringWrapper.getString(R.string.np_btn_signup), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onSignUp();
            }
        });

        // Close Button
        emailSignUpView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });

        // Back Button
        emailSignUpView.setOnBackButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackBtnClick(v);
            }
        });
        emailSignUpView.preventEmailIdViewAutofillModification(emailId);

        return emailSignUpView;
    }


    public void onBackBtnClick(View v) {
        onBackPressed();
    }

    /**
     * Closing reports a failure result with code 90201 and no extras; handleDialogResult still
     * builds a bundle so the listener receives the "toyresult" JSON.
     */
    public void onCloseBtnClick(View v) {
        final ToyLoginResult toyLoginResultFail = new ToyLoginResult(
                90201, "user cancel", "user cancel", NXToyLoginType.LoginTypeEmail.getValue());
        handleDialogResult(toyLoginResultFail, null);
    }

    /**
     * Ignored while the progress dialog is up, which onSignUp shows before posting and its
     * callback dismisses, so back cannot cancel a request in flight.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog.isShowing()) {
            return;
        }

        // Code 90204 differs from the close button's 90201, so the listener can tell the two
        // cancel paths apart.
        final ToyLoginResult toyLoginResultFail = new ToyLoginResult(
                90204, "user cancel(onClickBackButton)", "user cancel(onClickBackButton)", NXToyLoginType.LoginTypeEmail.getValue());
        handleDialogResult(toyLoginResultFail, null);
    }

    private void onSignUp() {
        String typedPassword = emailSignUpView.getPasswordText();

        // Passwords of five characters or fewer are rejected: "abcde" (5) shows the warning and
        // stops, while "abcdef" (6) continues.
        if (typedPassword.length() <= 5) {
            emailSignUpView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_password_length_warning_msg));
            return;
        }

        //자동채우기 : api26 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        }

        // This local reads the same argument as the field set in createView and hides it for the
        // rest of the method.
        String emailId = getArguments().getString(KEY_EMAIL_ID);

        // Clears any earlier length warning once the password has passed the check.
        emailSignUpView.setErrorMessage("");

        // Returns before showProgressDialog, so this path never leaves a progress dialog open.
        if (NXStringUtil.isNullOrEmpty(emailId)) {
            showToastMessage("ID or password error");
            return;
        }

        showProgressDialog();

        NXToySignInRequestOptionalBody signInOptionalbody = new NXToySignInRequestOptionalBody(emailId);

        // The callback first dismisses the progress dialog, which unblocks onBackPressed on every
        // outcome, then retags the result as an email login.
        NXToyRequestPostman.getInstance().postRequest(new NXToySignUpNPAARequest(emailId, typedPassword, signInOptionalbody), nxtoyResult -> {
                dismissProgressDialog();

                ToyLoginResult loginResult = (ToyLoginResult) nxtoyResult;
                loginResult.requestTag = NXToyRequestTag.LoginWithEmail.getValue();
                final NXToyErrorCode loginErrorCode =
                        NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxtoyResult.errorCode);

                // Three codes hand back the pending auth info, USING_NPSN_USER returns the result
                // alone, and any other code keeps the dialog open with a toast so the user can try
                // again.
                switch (loginErrorCode) {
                    case SUCCESS:
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    case USING_NPSN_USER_NEED_RESOLVE:
                    {
                        Bundle bundle = new Bundle();
                        // The password is passed as a char array built from the typed text inside
                        // the pending auth info stored under this key.
                        bundle.putParcelable("legacy_auth_info_for_email_and_arena",
                                createEmailAuthInfo(loginResult, emailId, typedPassword.toCharArray()));
                            handleDialogResult(loginResult, bundle);
                        break;
                    }
                    case USING_NPSN_USER:
                        handleDialogResult(loginResult, null);
                        break;
                    default:
                        showToastMessage(nxtoyResult.errorText);
                        break;
                }
        });
    }

    /**
     * Accepts the same three codes that onSignUp routes here, so from that call it never returns
     * null; for any other code it yields null. The email id fills both the id and the last slot of
     * the provider info, and the withdrawal expiry and raw error code are carried alongside.
     */
    @Nullable
    private NXPPendingAuthenticationInfo createEmailAuthInfo(ToyLoginResult toyLoginResult, String emailId, char[] password) {
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyLoginResult.errorCode)) {
            case SUCCESS:
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
            case USING_NPSN_USER_NEED_RESOLVE:
                return new NXPPendingAuthenticationInfo(
                        new NXPProviderAuthenticationInfo(
                                NXToyLoginType.LoginTypeEmail.getValue(),
                                emailId,
                                password,
                                emailId
                        ),
                        toyLoginResult.result.withdrawExpiresIn,
                        toyLoginResult.errorCode
                );
            default:
                return null;
        }
    }

    /**
     * extras is created when null so the listener always gets a bundle holding the result JSON
     * under "toyresult"; dismiss runs whether or not a listener is set.
     */
    private void handleDialogResult(@NonNull final ToyLoginResult result, @Nullable Bundle extras) {

        if (resultListener != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("toyresult", NXJsonUtil.toJsonString(result));
            resultListener.onComplete(result.errorCode, result.errorText, extras);
        }
        dismiss();
    }

    /**
     * The terms code comes from the app manifest's "NPUILoginEmailSignupTermsCode" meta-data
     * entry; a missing package, missing meta-data or missing entry falls back to a code picked by
     * the saved locale.
     */
    private void showTerms() {
        String termsCode = null;
        try {
            Bundle metaData = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (metaData != null) {
                termsCode = metaData.getString("NPUILoginEmailSignupTermsCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Fallback by locale: JA_JP gives "2" and any other locale gives "3", so with code "3" the
        // URL becomes the Page server URL followed by "/term/3".
        if (NXStringUtil.isNull(termsCode)) {
            termsCode = (NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale())
                    == NXLocale.LOCALE.JA_JP)?"2":"3";
        }

        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + "/term/" + termsCode;
        NPEmailWebDialog.newInstance(getActivity(), url)
                .showDialog(getActivity(), NPEmailWebDialog.TAG);
    }

    /**
     * Posted through runOnUiThread so the toast is shown on the main thread whichever thread calls
     * it, including the request callback.
     */
    private void showToastMessage(String message) {
        getActivity().runOnUiThread(
                () -> NXToastUtil.show(applicationContext, message, Toast.LENGTH_LONG));
    }

    /**
     * A string accepted by NXStringUtil.isNotNull is parsed as NXToySession JSON; otherwise an
     * empty session is used so the field is never left null.
     */
    private void setSession(String json){
        if(NXStringUtil.isNotNull(json)){
            this.session = NXJsonUtil.fromObject(json, NXToySession.class);
        }else {
            this.session = new NXToySession();
        }
    }

    public void setResultListener(NPEmailListener listener){
        resultListener = listener;
    }

}
