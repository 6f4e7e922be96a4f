/*
 * Builds the password step of an email sign-in screen. The address chosen earlier is shown in a
 * text view, and the user types a password, then presses login or a forgot-password link. initView
 * looks up each view, marks the address and password views for autofill as username and password,
 * and sets up the password keyboard. The owner then fills in text, attaches listeners and toggles
 * the login button through the setters. To stop autofill from changing the shown address, the
 * owner calls setIdText and then preventEmailIdViewAutofillModification with the same id.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.view.NXInputEditView;

public class NUIEmailLoginView extends NUIRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView forgotButton;

    public NUIEmailLoginView(Context context) {
        super(context);
    }

    public NUIEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);

        emailIDTextView = findViewById(R.id.tvEmail);
        // The address view is a plain TextView, but the email input type and the username hint
        // below let autofill treat it as the account name for this login.
        emailIDTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // setAutofillHints and setImportantForAutofill exist only from API 26, so older devices
        // skip this block and keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emailIDTextView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            emailIDTextView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // Same keyboard flags as the address field on the check screen: ASCII keyboard, no extract
        // editor, Done key.
        passwordInputEditText.setImeOption( EditorInfo.IME_FLAG_FORCE_ASCII |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_ACTION_DONE);

        passwordInputEditText.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordInputEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
            passwordInputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();

        loginButton = findViewById(R.id.btLogin);
        forgotButton = findViewById(R.id.forgot_btn);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) closeButton.setOnClickListener(listener);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) backButton.setOnClickListener(listener);
    }


    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }


    public void setIdText(String id) {
        if (emailIDTextView != null) emailIDTextView.setText(id);
    }

    public void setPasswordText(String password) {
        if (passwordInputEditText != null) passwordInputEditText.setText(password);
    }

    /**
     * Falls back to an empty string when the field is missing.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        } else {
            return "";
        }
    }

    /**
     * Unlike getPasswordText, this returns null when the field is missing, so callers must check
     * for null before using the Editable.
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getTextEditable();
        } else {
            return null;
        }
    }

    /**
     * Errors are shown under the password field, since the address on this screen is only
     * displayed.
     */
    public void setErrorMessage(String msg) {
        if (passwordInputEditText != null) passwordInputEditText.setErrorMessage(msg);
    }

    public void setEditHint(String hint) {
        if (passwordInputEditText != null) passwordInputEditText.setHint(hint);
    }

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) passwordInputEditText.setListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null)
            passwordInputEditText.setEditorActionListener(listener);
    }

    public void setLoginButton(String labelText, OnClickListener clickListener) {
        if (loginButton != null) {
            loginButton.setText(labelText);
            loginButton.setOnClickListener(clickListener);
        }
    }

    /**
     * forgotButton is a TextView, yet it receives a label and click handler the same way the login
     * button does.
     */
    public void setForgotButton(String labelText, OnClickListener clickListener) {
        if (forgotButton != null) {
            forgotButton.setText(labelText);
            forgotButton.setOnClickListener(clickListener);
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) loginButton.setEnabled(enabled);
    }


    /**
     * Adds a watcher that forces the address view back to validId. The watcher reacts only to
     * later changes, so call setIdText with the same id first. Each call adds one more watcher,
     * and none is removed here.
     */
    public void preventEmailIdViewAutofillModification(String validId) {

            if (emailIDTextView != null) {
                emailIDTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().equals(validId) == false) {
                            // Replacing the range 0 to length swaps the whole content in one edit,
                            // so only one nested callback follows.
                            s.replace(0, s.length(), validId);
                        }
                    }
                });
            }
    }

}
