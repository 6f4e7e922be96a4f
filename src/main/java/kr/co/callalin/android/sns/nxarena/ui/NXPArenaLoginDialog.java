/*
 * Collects an Arena account ID and password, hashes the password with SHA-512, and hands the ID
 * and the hash to the result listener. It also saves the last submitted ID in private shared
 * preferences, so the next dialog opens with it filled in. The login button and the in-app simple
 * sign-up success both end in onLogin. The forgot-password flow only refills the ID field, and
 * sign-up can instead open a web page. Back and close report code 90201 "user cancel".
 * invokeResult clears the listener after its first call, so whichever path finishes first is the
 * only result delivered.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaLoginView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.insign.NXPInSign;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaLoginDialog";

    /**
     * These are the preference file and key under which onLogin stores the last submitted ID and
     * createView reads it back.
     */
    private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";
    private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";
    private NUIArenaLoginView loginView;
    private NPAuthListener resultListener;

    /**
     * Packs the activity's default theme into the arguments under "android:theme". The result
     * listener is not set here; it must be supplied through setResultListener before any result
     * can reach a caller.
     */
    public static NXPArenaLoginDialog newInstance(Activity activity) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        loginView = (NUIArenaLoginView) inflater.inflate(R.layout.nxp_nexon_arena_login_view, container, false);
        // Prefills the ID field with the ID saved by the most recent onLogin, or with an empty
        // string when none was saved yet.
        loginView.setIdText(getArenaSharedPreference().getString(ARENA_ACCOUNT_ID_SHARED_KEY, ""));

        loginView.setLoginButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                loginView.hideKeyboard();

                // Without a network connection the click only shows a toast and returns before the
                // password is read, so the user can retry with the typed password.
                if (NXDeviceUtil.isAvailableNetwork(applicationContext) == false) {
                    NXToastUtil.show(applicationContext, getLocalizedString(R.string.npres_check_network), Toast.LENGTH_SHORT);
                    return;
                }

                // The autofill save call is limited to API 26 and above, where the Android
                // autofill framework exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
                }

                // Surrounding whitespace is trimmed from the ID, and this trimmed value is both
                // saved to preferences and returned to the listener.
                String id = loginView.getIdText().trim();

                // PasswordText to Hash
                Editable editable = loginView.getPasswordTextEditable();
                if (editable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // The password is copied out as a char array and the field is cleared right away.
                // The byte copy is hashed and then zero-filled, so only the hash string travels
                // further.
                char[] cPassword = NXCharUtil.getChars(editable);
                loginView.clearPasswordText();
                byte[] passwordArray = NXByteUtil.charArrayToBytes(cPassword);
                String hashedPassword = NXCrypto.sha512(passwordArray);

                Arrays.fill(passwordArray, (byte) 0);

                onLogin(id, hashedPassword);
            }
        });

        loginView.setCreateAccountButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showSignUpView();
            }
        });

        loginView.setForgotPasswordButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showForgotPasswordView();
            }
        });

        loginView.setCloseButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        loginView.setBackButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The login button starts disabled, and nothing in this class enables it again.
        loginView.setLoginButtonEnabled(false);
        return loginView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a progress dialog is showing, which covers the whole time the
        // forgot-password dialog is open.
        if (isShowingProgressDialog())
            return;

        Bundle bundle = new Bundle();
        // The cancel result carries code 90201 and the LoginWithNXArena request tag. It is
        // serialised to JSON under "toyresult", so the caller gets a full result object alongside
        // the plain code.
        NXToyResult toyResult = new NXToyResult(90201, "user cancel", "user cancel", NXToyRequestTag.LoginWithNXArena.getValue());
        bundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));
        invokeResult(90201, "user cancel", bundle);

        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Clears the ID and password text before dropping the view reference. The null check means
        // a second dismiss skips this step.
        if (loginView != null) {
            loginView.setIdText("");
            loginView.clearPasswordText();
            loginView = null;
        }
        super.dismiss();
    }

    private void onLogin(String id, String hashedPassword) {
        // The ID is saved before the result is sent, so the next dialog shows this ID even if the
        // caller later rejects the credentials.
        getArenaSharedPreference().edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, id).apply();

        Bundle bundle = new Bundle();
        bundle.putString("KEY_EMAIL_ID", id);
        bundle.putString("KEY_PASSWORD", hashedPassword);
        // The bundle holds the trimmed ID under KEY_EMAIL_ID and the SHA-512 hash, not the raw
        // password, under KEY_PASSWORD. dismiss follows, which also clears the fields.
        invokeResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
        dismiss();
    }

    private String getLocalizedString(@StringRes int stringID) {
        return NXLocalizedString.getText(applicationContext, NXToyCommonPreferenceController.getInstance().getLocale(), stringID);
    }

    private void showSignUpView() {
        Activity activity = getActivity();

        // A service flag picks between the in-app simple sign-up page and the external sign-up web
        // page.
        if (NXPService.getInstance().useArenaSimpleSignUp()) {
            showSimpleSignUpDialog(activity);
        }
        else {
            NXPArenaUtil.showWeb(activity, NXPArenaUtil.getSignUpURL());
        }
    }

    private void showSimpleSignUpDialog(@NonNull final Activity activity) {
        NXPInSign nxpInSign = new NXPInSign();
        nxpInSign.showSimpleSignUpPage(activity, new NXPInSign.SimpleSignUpCallback() {
            @Override
            public void onSuccess(@NonNull String encodedId, @NonNull String encodedPassword) {
                // Both values arrive base64 encoded. The decoded password bytes are hashed with
                // SHA-512 as on the login button path, so the listener gets one format from either
                // path. The decoded bytes are zero-filled afterwards.
                String id = NXStringUtil.base64DecodeStr(encodedId);
                byte[] byteArrayPassword = NXByteUtil.base64Decode(encodedPassword);
                String handledPassword = NXCrypto.sha512(byteArrayPassword);

                Arrays.fill(byteArrayPassword, (byte) 0);

                onLogin(id, handledPassword);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Context context = activity.getApplicationContext();
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

                String messageToShow;
                // Invalid sign-up credentials get a dedicated retry message. Any other code gets
                // the generic retry message with the code appended, so code 500 shows as the
                // generic text followed by " (500)". On failure this dialog stays open.
                if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                    messageToShow = localeManager.getString(R.string.npres_simple_sign_up_login_retry_message);
                }
                else {
                    String serverErrorMessage = localeManager.getString(R.string.npres_common_error_retry_message);
                    messageToShow = serverErrorMessage + " (" + errorCode + ")";
                }

                NUIAlertDialog dialog = new NUIAlertDialog(activity);
                dialog.setMessage(messageToShow);
                dialog.setPositiveButton(localeManager.getString(R.string.confirm), null);
                dialog.show();
            }
        });
    }

    private void showForgotPasswordView() {
        // The progress dialog stays up until the send-code dialog reports back, which blocks
        // onBackPressed in the meantime.
        showProgressDialog();
        Activity activity = getActivity();
        NXPArenaSendCodeDialog sendCodeDialog = NXPArenaSendCodeDialog.newInstance(activity);
        sendCodeDialog.setResultListener((errorCode, message, data) -> {
            dismissProgressDialog();

            // Code 90203 from the send-code dialog also cancels this dialog, which then reports
            // 90201 "user cancel" to its own listener.
            if (errorCode == 90203) {
                onBackPressed();
                return;
            }

            // On success, the email entered in the send-code dialog is copied into the ID field. A
            // null bundle or any other code leaves the field unchanged.
            if (errorCode == NXToyErrorCode.SUCCESS.getCode() && data != null) {
                String emailId = data.getString("KEY_EMAIL_ID", "");
                loginView.setIdText(emailId);
            }
        });
        sendCodeDialog.showDialog(activity, "NXPArenaSendCodeDialog");
    }

    /**
     * The listener is cleared after the first call, so later results are dropped, such as a back
     * press after a successful login.
     */
    private void invokeResult(int errorCode, String message, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(errorCode, message, bundle);
            resultListener = null;
        }
    }

    private SharedPreferences getArenaSharedPreference() {
        return applicationContext.getSharedPreferences(ARENA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }
}
