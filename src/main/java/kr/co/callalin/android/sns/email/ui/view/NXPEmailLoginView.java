/*
 * Password step of email login: it shows the chosen email as read-only text next to a masked
 * password field, a login button and a forgot-password link. initView binds the children and
 * configures the password input, and the setters then supply labels, hints, error text and
 * listeners from outside. Each accessor checks its field for null, so calling it before initView,
 * or with a layout that lacks an id, does nothing. The password can be read as a String through
 * getPasswordText or as the live Editable through getPasswordTextEditable, and the email is shown
 * with setIdText.
 */
package kr.co.callalin.android.sns.email.ui.view;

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

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView forgotButton;

    public NXPEmailLoginView(Context context) {
        super(context);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The password input is configured right after its lookup without a null check, so the layout
     * must contain etPasswordInput; the other fields may be absent.
     */
    @Override
    protected void initView() {
        titleTextView = this.findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailIDTextView = findViewById(R.id.tvEmail);
        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // One OR'd options value: an ASCII-only keyboard, no full-screen extract editor in
        // landscape, and a Done action key.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        loginButton = findViewById(R.id.btLogin);
        forgotButton = findViewById(R.id.forgot_btn);
    }

    public void setTitle(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setLoginButton(String text, View.OnClickListener listener) {
        if (loginButton != null) {
            loginButton.setText(text);
            loginButton.setOnClickListener(listener);
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    /**
     * The forgot link is a TextView, not a Button, but takes a label and click handler the same
     * way.
     */
    public void setForgotButton(String text, View.OnClickListener listener) {
        if (forgotButton != null) {
            forgotButton.setText(text);
            forgotButton.setOnClickListener(listener);
        }
    }

    public void setEditHint(final String hintText) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hintText);
        }
    }

    /**
     * Shows the error through the password input view; how null or empty text is shown is up to
     * NXInputEditView.
     */
    public void setErrorMessage(String error) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setErrorMessage(error);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setEditorActionListener(editorActionListener);
        }
    }

    /**
     * Returns an empty string when the field is absent, so callers never get null here.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }

        return "";
    }

    /**
     * Unlike getPasswordText, this returns null when the field is absent, so callers must check.
     * The Editable comes from the input view and is not a snapshot of the text.
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getTextEditable();
        }

        return null;
    }

    public void setPasswordTextChangeListener(final NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
        }
    }

    public void setPasswordText(String inputText) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setText(inputText);
        }
    }

    /**
     * The email appears in a plain TextView, so it can be changed only through this method and not
     * by the user.
     */
    public void setIdText(String inputText) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(inputText);
        }
    }
}
