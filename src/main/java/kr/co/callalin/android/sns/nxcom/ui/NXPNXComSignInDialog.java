/*
 * Shows a sign-in dialog that takes an account ID and a password, checks them locally, posts a
 * login request and reports the outcome to an authentication listener. createView builds the login
 * view from the fragment arguments, wires text watchers that enable the login button only while
 * both fields hold text, and binds the button handlers. A sign-in click copies the password into a
 * char array, clears the field and passes the array to signIn. signIn picks one of two request
 * types by the sign-up flag. Its response callback reports success, reports an inactive account as
 * a failure carrying member details, or shows the server's error text and keeps the dialog open.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate;
import kr.co.callalin.android.sns.nxcom.ui.view.NUINexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The result listener and event delegate live only in fields, not in the arguments Bundle, and
 * every use of them is null-checked, so the dialog still runs with neither set.
 */
public class NXPNXComSignInDialog extends NPDialogBase {
    public static final String TAG = "NXPNXComSignInDialog";
    /**
     * Argument key for the sign-up flag; createView treats a missing value as true.
     */
    public static final String KEY_SUPPORT_SIGN_UP = "key_support_nexon_sign_up";
    /**
     * Argument key for a prefilled ID, and the key under which sign-up callbacks return the new
     * account's ID in their result bundle.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";

    private NUINexonLoginView nexonLoginView;
    private String localeCode;
    /**
     * Read in createView; it controls both whether the sign-up button shows and which request type
     * signIn posts.
     */
    private boolean supportSignUp;

    private NXPNexonComEventDelegate eventHandler;
    /**
     * Receives the cancel, success and inactive-account outcomes; ordinary sign-in errors are
     * shown in the view and never reach it.
     */
    private NXPProviderAuthenticationListener resultListener;

    public NXPNXComSignInDialog() {
    }

    /**
     * Packs theme, ID and sign-up flag into the arguments, which createView reads back, so
     * instances should come from here rather than the bare constructor.
     */
    public static NXPNXComSignInDialog newInstance(Activity activity, String nexonAccountID, boolean supportSignUp) {
        NXPNXComSignInDialog signInDialog = new NXPNXComSignInDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_NEXON_ACCOUNT_ID, nexonAccountID);
        args.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);
        signInDialog.setArguments(args);
        return signInDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Expects the arguments set by newInstance.
        Bundle bundle = this.getArguments();
        this.nexonLoginView = (NUINexonLoginView) inflater.inflate(R.layout.nxp_nexon_login_view, container, false);

        // The locale is read once here, and every localized string in this dialog, including error
        // messages, uses this value.
        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();

        nexonLoginView.setIdEditHint(NXLocalizedString.getText(this.applicationContext, localeCode, R.string.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener((s, start, before, count) -> onChangeIdText(s));

        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(this.applicationContext, localeCode, R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener((s, start, before, count) -> onChangePasswordText(s));

        String nexonId = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
        // Only a non-blank ID is prefilled, so a null or whitespace value leaves the field empty.
        if (NXStringUtil.isNotBlank(nexonId)) {
            nexonLoginView.setIdText(nexonId);
        }
        nexonLoginView.setLoginButton(NXLocalizedString.getText(this.applicationContext, localeCode, R.string.nplogin_login), this::onClickSignInButton);

        this.supportSignUp = bundle.getBoolean(KEY_SUPPORT_SIGN_UP, true);
        if (this.supportSignUp) {
            nexonLoginView.setSignUpButton(NXLocalizedString.getText(this.applicationContext, localeCode, R.string.nxjoin_description), this::onClickSignUpButton);
        } else {
            nexonLoginView.setSignUpVisibility(View.GONE);
        }

        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(this.applicationContext, localeCode, R.string.nplogin_searchid_btn), this::onClickSearchIdButton);
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(this.applicationContext, localeCode, R.string.nplogin_searchpw_btn), this::onClickSearchPasswordButton);

        nexonLoginView.setOnCloseButtonClickListener(this::onClickCloseButton);
        // The button starts disabled; only the text watchers enable it, once both fields hold
        // text.
        nexonLoginView.setLoginButtonEnabled(false);

        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight, so no cancel is reported ahead of the
        // pending response callback.
        if (isShowingProgressDialog()) {
            return;
        }
        if (this.resultListener != null) {
            // The close button also routes here, so closing and pressing back both report this
            // cancel error.
            resultListener.onFailure(new NXPAuthError(90201, "user cancel", "user cancel"));
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Typed credentials are wiped before closing, and the null check makes a second dismiss
        // call skip the view work.
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();

            nexonLoginView = null;
        }
        super.dismiss();
    }

    @SuppressWarnings("IfCanBeSwitch")
    private void signIn(String nexonOwnerID, final char[] password) {
        if (NXStringUtil.isNullOrBlank(nexonOwnerID)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_id));
            // The password is wiped even though it is never sent.
            if (NXCharUtil.isNotEmpty(password)) {
                Arrays.fill(password, '\0');
            }
            return;
        }

        // Nothing to wipe here because the array is null or empty.
        if (NXCharUtil.isNullOrEmpty(password)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_pw));
            return;
        }

        showProgressDialog();

        String email = null;
        // The email slot of the result info is filled only when the ID has email form; otherwise
        // it stays null.
        if (NXStringUtil.isValidEmail(nexonOwnerID)) {
            email = nexonOwnerID;
        }

        // Effectively final copies so the response lambda can capture them.
        final String finalNexonOwnerID = nexonOwnerID;
        final String finalEmail = email;

        NXToyRequestListener requestListener = result -> {
            // The progress dialog goes first, which also lets back presses work again.
            dismissProgressDialog();

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                handleSignInError(result, finalNexonOwnerID, finalEmail, password);
                return;
            }

            if (NXPNXComSignInDialog.this.resultListener != null) {
                // The password passed here is the array that is zero-filled just after onSuccess
                // returns.
                NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), finalNexonOwnerID, password, finalEmail);
                NXPNXComSignInDialog.this.resultListener.onSuccess(info);
            }

            Arrays.fill(password, '\0');
            dismiss();
        };

        // With sign-up support the credentials are validated; without it the account serial number
        // is looked up, and the response type differs accordingly.
        if (this.supportSignUp) {
            NXPValidateNXLoginRequest request = new NXPValidateNXLoginRequest(nexonOwnerID, password);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        } else {
            NXToyGetNexonSNByNXKLoginRequest getNexonSNRequest = new NXToyGetNexonSNByNXKLoginRequest(nexonOwnerID, password);
            NXToyRequestPostman.getInstance().postRequest(getNexonSNRequest, requestListener);
        }
    }

    private void handleSignInError(NXToyResult result, final String finalNexonOwnerID, final String finalEmail, final char[] password) {
        // An inactive account is reported as a failure with member details and closes the dialog;
        // any other error keeps it open for a retry.
        if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
            if (NXPNXComSignInDialog.this.resultListener != null) {
                NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), finalNexonOwnerID, password, finalEmail);

                String memberID;
                String guid;
                int memberType;

                // The else cast relies on the only other posted request being the serial-number
                // lookup.
                if (result instanceof NXPValidateNXLoginResult) {
                    memberID = ((NXPValidateNXLoginResult) result).result.memberId;
                    guid = ((NXPValidateNXLoginResult) result).result.guid;
                    memberType = ((NXPValidateNXLoginResult) result).result.memberType;
                } else {
                    memberID = ((NXToyNexonSNResult) result).result.memberId;
                    guid = ((NXToyNexonSNResult) result).result.guid;
                    memberType = ((NXToyNexonSNResult) result).result.memberType;
                }

                NXPAuthError nxpAuthError = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, info, guid, memberID, memberType);
                NXPNXComSignInDialog.this.resultListener.onFailure(nxpAuthError);
            }
            Arrays.fill(password, '\0');
            dismiss();
        } else {
            // The field was already cleared on click, so after a failure the user must type the
            // password again.
            Arrays.fill(password, '\0');
            nexonLoginView.setErrorMessage(result.errorText);
        }
    }

    /**
     * Two sign-up flows, chosen by a service setting; both do nothing without an event handler.
     */
    private void onClickSignUpButton(@SuppressWarnings("unused") View view) {
        if (this.eventHandler == null) {
            ToyLog.d("callalin.com sign up button eventHandler is null");
            return;
        }

        if (!NXPService.getInstance().useKrpcSimpleSignUp()) {
            // The regular flow only prefills the new ID on success; the user still enters the
            // password.
            this.eventHandler.onSignUpNXCom(getActivity(), (errorCode, errorText, bundle1) -> {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String nexonId = bundle1.getString(KEY_NEXON_ACCOUNT_ID, "");
                    nexonLoginView.setIdText(nexonId);
                }
            });
        } else {
            // The simple flow signs in at once with the returned ID and base64 password, and
            // signIn then wipes the decoded array.
            this.eventHandler.onSimpleSignUp(getActivity(), (errorCode, errorText, bundle) -> {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String nexonOwnerID = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
                    String bas64EncodedPassword = bundle.getString("base64EncodedPassword", "");
                    char[] password = NXCharUtil.toCharArray(NXByteUtil.base64Decode(bas64EncodedPassword));
                    signIn(nexonOwnerID, password);
                } else {
                    String msgText;
                    if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                        msgText = NUILocaleManager.Companion.getString(applicationContext, R.string.npres_simple_sign_up_login_retry_message);
                    } else {
                        msgText = NUILocaleManager.Companion.getString(applicationContext, R.string.npres_common_error_retry_message) + " (" + errorCode + ")";
                    }
                    final NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
                    alertDialog.setMessage(msgText);
                    alertDialog.setPositiveButton(NUILocaleManager.Companion.getString(applicationContext, R.string.confirm), null);
                    alertDialog.show();
                }
            });
        }
    }

    private void onClickSignInButton(@SuppressWarnings("unused") View view) {
        // When offline the handler returns before reading or clearing anything, so the typed
        // fields stay intact.
        boolean result = NXDeviceUtil.isAvailableNetwork(this.applicationContext);
        if (!result) {
            NXToastUtil.show(applicationContext, NXLocalizedString.getText(this.applicationContext, this.localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT);
            return;
        }

        // The autofill save is only attempted on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        }

        // The ID is trimmed but the password is not, so a space-only ID reaches signIn as blank
        // and is rejected there.
        String nexonId = this.nexonLoginView.getIdText().trim();

        Editable editable = nexonLoginView.getPasswordTextEditable();
        if (editable == null) {
            ToyLog.e("EditText is null.");
            return;
        }
        // Reading chars from the Editable yields an array that signIn can zero-fill later.
        final char[] password = NXCharUtil.getChars(editable);

        // The field is cleared before the request, so the password stays on screen only until the
        // click.
        this.nexonLoginView.clearPasswordText();
        this.nexonLoginView.setErrorMessage("");

        signIn(nexonId, password);
    }

    private void onClickSearchIdButton(@SuppressWarnings("unused") View view) {
        if (this.eventHandler != null) {
            this.eventHandler.onSearchID(getActivity());
        }
    }

    private void onClickSearchPasswordButton(@SuppressWarnings("unused") View view) {
        if (this.eventHandler != null) {
            this.eventHandler.onSearchPassword(getActivity());
        }
    }

    private void onClickCloseButton(@SuppressWarnings("unused") View view) {
        onBackPressed();
    }

    /**
     * Both watchers apply the same rule from opposite sides: for example ID "a" with an empty
     * password keeps the button disabled, and typing one password char enables it.
     */
    private void onChangeIdText(@NonNull CharSequence text) {
        if (text.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        } else {
            // The untrimmed text is checked, so a single space in the ID enables the button;
            // signIn then rejects it as blank.
            boolean isEnabled = !nexonLoginView.getPasswordText().isEmpty();
            nexonLoginView.setLoginButtonEnabled(isEnabled);
        }
    }

    private void onChangePasswordText(@NonNull CharSequence text) {
        // remove error message when changing password text
        nexonLoginView.setErrorMessage("");

        if (text.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        } else {
            // Mirrors the ID watcher, checking the other field's text.
            boolean isEnabled = !nexonLoginView.getIdText().isEmpty();
            nexonLoginView.setLoginButtonEnabled(isEnabled);
        }
    }

    /**
     * Needed for sign-up and ID or password search; without it those buttons do nothing.
     */
    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Without a listener the dialog still signs in and closes on success, but no outcome is
     * reported.
     */
    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }
}
