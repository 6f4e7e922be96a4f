/*
 * Builds a sign-in form with an id or email field, a masked password field, a login button,
 * forgot-password and create-account links, and close and back buttons, all labelled in the locale
 * stored in the common preferences. initView finds each child by id and sets its keyboard, hint
 * and autofill options. A missing child leaves its field null, and the matching methods then do
 * nothing or return an empty or null value. Each keystroke clears that field's error and enables
 * the login button only while both fields hold text.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;

public class NUIArenaLoginView extends NUIRelativeLayout {

    /**
     * Assigned only in initView; null before it runs or when the layout has no matching id.
     */
    private NXInputEditView idInputEditView;
    private NXInputEditView passwordInputEditView;
    private Button loginButton;
    private TextView forgotPasswordButtonTextView;
    private TextView createAccountButtonTextView;

    public NUIArenaLoginView(Context context) {
        super(context);

    }

    public NUIArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NUIArenaLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        // INVISIBLE hides the button but keeps its space, so neighbouring views stay in place;
        // setBackButtonListener still attaches to this same hidden view.
        View createAccountBackButton = findViewById(R.id.backBtn);
        if (createAccountBackButton != null)
            createAccountBackButton.setVisibility(View.INVISIBLE);

        idInputEditView = findViewById(R.id.nexon_arena_login_id_input_edit_view);
        if (idInputEditView != null) {
            // The Next action moves the keyboard on to the following field, while the password
            // field below uses Done as the last input.
            idInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            idInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputEditView.setFocus();
            idInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_hint));
            // Autofill hints and importance exist only from API 26, so older devices skip them;
            // together they let an autofill service fill the id and password as a pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                idInputEditView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
                idInputEditView.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
            }
            // Clears this field's error and then rechecks the button; after a wrong-id error, for
            // example, the first edit removes the message.
            idInputEditView.setListener((s, start, before, count) -> {
                setIdErrorMessage("");
                updateButtonEnabled();
            });
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_login_password_input_edit_view);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_password_hint));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                passwordInputEditView.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
                passwordInputEditView.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
            }
            passwordInputEditView.setListener((s, start, before, count) -> {
                setPasswordErrorMessage("");
                updateButtonEnabled();
            });
        }

        forgotPasswordButtonTextView = findViewById(R.id.nexon_arena_login_reset_password_button);
        if (forgotPasswordButtonTextView != null)
            forgotPasswordButtonTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_forgot_password));

        createAccountButtonTextView = findViewById(R.id.nexon_arena_login_create_account_button);
        if (createAccountButtonTextView != null)
            createAccountButtonTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_create_account));

        // Its enabled state keeps whatever the layout defines until the first edit or a
        // setLoginButtonEnabled call.
        loginButton = findViewById(R.id.nexon_arena_login_button);
        if (loginButton != null)
            loginButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_login));
    }

    /**
     * Returns an empty string rather than null when the field is missing, unlike
     * getPasswordTextEditable, which returns null.
     */
    public String getIdText() {
        if (idInputEditView == null)
            return "";

        return idInputEditView.getText();
    }

    public void setIdText(String text) {
        if (idInputEditView == null)
            return;

        idInputEditView.setText(text);
    }

    public void setIdErrorMessage(String message) {
        if (idInputEditView == null)
            return;

        idInputEditView.setErrorMessage(message);
    }

    /**
     * Calls both fields directly, so initView must have found both before this runs.
     */
    public void hideKeyboard() {
        idInputEditView.hideSoftKeyBoard();
        passwordInputEditView.hideSoftKeyBoard();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null)
            return null;

        return passwordInputEditView.getTextEditable();
    }

    public void setPasswordErrorMessage(String message) {
        if (passwordInputEditView == null)
            return;

        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * Only the password is cleared, so the id stays filled in for another attempt.
     */
    public void clearPasswordText() {
        if (passwordInputEditView == null)
            return;

        passwordInputEditView.clearText();
    }

    /**
     * The value set here holds only until the next edit in either field, when updateButtonEnabled
     * recomputes it.
     */
    public void setLoginButtonEnabled(boolean enable) {
        if (loginButton == null)
            return;

        loginButton.setEnabled(enable);
    }

    public void setLoginButtonListener(NUIClickListener nuiClickListener) {
        if (loginButton == null)
            return;

        loginButton.setOnClickListener(nuiClickListener);
    }

    public void setCreateAccountButtonListener(NUIClickListener nuiClickListener) {
        if (createAccountButtonTextView == null)
            return;

        createAccountButtonTextView.setOnClickListener(nuiClickListener);
    }

    public void setForgotPasswordButtonListener(NUIClickListener nuiClickListener) {
        if (forgotPasswordButtonTextView == null)
            return;

        forgotPasswordButtonTextView.setOnClickListener(nuiClickListener);
    }

    public void setBackButtonListener(NUIClickListener nuiClickListener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null)
            return;

        backButton.setOnClickListener(nuiClickListener);
    }

    public void setCloseButtonListener(NUIClickListener nuiClickListener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null)
            return;

        closeButton.setOnClickListener(nuiClickListener);
    }

    /**
     * Only emptiness is checked, not the id's format. With id "user@x" and an empty password the
     * button is off. One typed password character enables it.
     */
    private void updateButtonEnabled() {
        if (loginButton == null)
            return;

        if (idInputEditView == null ||
                passwordInputEditView == null) {
            loginButton.setEnabled(false);
            return;
        }

        if (idInputEditView.getTextLength() > 0 &&
                passwordInputEditView.getTextLength() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }
}
