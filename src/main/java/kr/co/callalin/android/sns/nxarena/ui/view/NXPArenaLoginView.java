/*
 * Sign-in layout for Arena with an email field, a password field, a login button, and text links
 * for a forgotten password and account creation. initView hides the back button, localizes all
 * hints and labels using the locale from the common preferences, focuses the email field and
 * attaches a text listener to both inputs. Each edit clears that field's error and re-evaluates
 * the login button, which is enabled only while both fields contain text. Owners wire up the click
 * handlers, read the entered email and password, push error messages and clear the password.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaLoginView extends NXPRelativeLayout {

    private TextView forgotPasswordButtonTextView;
    private TextView createAccountButtonTextView;
    private Button loginButton;
    private NXInputEditView idInputEditView;
    private NXInputEditView passwordInputEditView;

    public NXPArenaLoginView(Context context) {
        super(context);
    }

    public NXPArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){

        String lang = NXToyCommonPreferenceController.getInstance().getLocale();
        // INVISIBLE rather than GONE keeps the space the button takes in the layout, while the
        // button can neither be seen nor tapped.
        View backButton = findViewById(R.id.backBtn);
        if(backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        idInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_login_id_input_edit_view);
        if(idInputEditView != null) {
            idInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            idInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The email field takes focus as soon as the view is set up, so typing can begin
            // without a tap.
            idInputEditView.setFocus();
            idInputEditView.setHint(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_email_hint));
            // Goes through setIdErrorMessage, so an error shown for the email is cleared on the
            // next keystroke before the button state is recalculated.
            idInputEditView.setListener((s, start, before, count) -> {
                setIdErrorMessage("");
                updateButtonEnabled();
            });

        }

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_login_password_input_edit_view);
        if(passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_password_hint));
            passwordInputEditView.setListener((s, start, before, count) -> {
                setPasswordErrorMessage("");
                updateButtonEnabled();
            });

        }

        forgotPasswordButtonTextView = findViewById(R.id.nexon_arena_login_reset_password_button);
        if(forgotPasswordButtonTextView != null) {
            forgotPasswordButtonTextView.setText(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_forgot_password));
        }

        createAccountButtonTextView = findViewById(R.id.nexon_arena_login_create_account_button);
        if(createAccountButtonTextView != null) {
            createAccountButtonTextView.setText(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_create_account));
        }

        loginButton = findViewById(R.id.nexon_arena_login_button);
        if(loginButton != null) {
            loginButton.setText(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_login));
        }

    }



    /**
     * This still sets a listener on the hidden back button, but an invisible view receives no
     * taps, so the listener only matters if something makes the button visible again.
     */
    public void setBackButtonListener (NXClickListener listener) {
        ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);
        if(backButton == null) return;
        backButton.setOnClickListener(listener);
    }

    public void setCloseButtonListener (NXClickListener listener) {
        ImageButton closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if(closeButton == null) return;
        closeButton.setOnClickListener(listener);
    }

    public void setLoginButtonListener (NXClickListener listener) {
        if(loginButton == null) return;
        loginButton.setOnClickListener(listener);
    }

    public void setForgotPasswordButtonListener(NXClickListener listener) {
        if(forgotPasswordButtonTextView == null) return;
        forgotPasswordButtonTextView.setOnClickListener(listener);
    }

    public void setCreateAccountButtonListener(NXClickListener listener) {
        if(createAccountButtonTextView == null) return;
        createAccountButtonTextView.setOnClickListener(listener);
    }

    /**
     * Sets the state directly; the next edit of either field recomputes it through
     * updateButtonEnabled and can override it.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if(loginButton == null) return;
        loginButton.setEnabled(enabled);
    }

    /**
     * Returns "" instead of null when the field is missing, unlike getPasswordTextEditable, which
     * returns null.
     */
    public String getIdText() {
        if(idInputEditView == null) return "";
        return  idInputEditView.getText();
    }

    public void setIdText(String email) {
        if(idInputEditView == null) return;
        idInputEditView.setText(email);
    }

    public Editable getPasswordTextEditable() {
        if(passwordInputEditView == null) return null;
        return  passwordInputEditView.getTextEditable();
    }

    /**
     * Follows the same rule as the change-password view, but with two fields: an email of "a" and
     * an empty password keep login disabled, and typing one password character enables it. The
     * email format is not validated here.
     */
    private void updateButtonEnabled() {
        if(loginButton == null) return;

        if(idInputEditView == null || passwordInputEditView == null) {
            loginButton.setEnabled(false);
            return;
        }

        if(idInputEditView.getTextLength() <= 0 ||
           passwordInputEditView.getTextLength() <= 0) {
            loginButton.setEnabled(false);
        }else {
            loginButton.setEnabled(true);
        }
    }
    /**
     * The error text is replaced with an empty message on the next keystroke in the email field.
     */
    public void setIdErrorMessage(String errorMessage) {
        if(idInputEditView == null) return;
        idInputEditView.setErrorMessage(errorMessage);
    }

    public void setPasswordErrorMessage(String errorMessage) {
        if(passwordInputEditView == null) return;

        passwordInputEditView.setErrorMessage(errorMessage);
    }

    /**
     * Clears only the password, leaving the email as entered so the user can try again with the
     * same address.
     */
    public void clearPasswordText() {
        if(passwordInputEditView == null) return;

        passwordInputEditView.clearText();
    }
}
