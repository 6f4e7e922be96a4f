/*
 * Sign-up screen where the user sets a password for an email address that is shown read-only.
 * initView binds the title, the close and back buttons, the description text, the email label, the
 * password input, the sign-up button and the terms-and-policy link, and configures the password
 * field's keyboard and input type. The setters then fill in labels and attach listeners supplied
 * from outside, and getPasswordText reads the typed password back. Each accessor checks its field
 * for null, so a call before initView or against a layout missing that id has no effect.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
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

public class NXPEmailSignUpView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView emailIDTextView;
    private TextView descriptionText;
    private NXInputEditView passwordInputEditText;
    private Button signUpButton;
    private TextView termsPolicyTextView;
    private View topContainer;
    private View midContainer;

    public NXPEmailSignUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NXPEmailSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailSignUpView(Context context) {
        super(context);
    }

    /**
     * The password input is the only child used right after lookup without a check, so
     * etPasswordInput must exist in the layout; a missing id for any other child just leaves that
     * field null.
     */
    @Override
    protected void initView() {
        titleTextView = this.findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        descriptionText = findViewById(R.id.desc_text);
        emailIDTextView = findViewById(R.id.tvEmail);
        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // The constants are OR'd into one options value: an ASCII-only keyboard, no full-screen
        // extract editor in landscape, and a Done action key.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        signUpButton = findViewById(R.id.btSignUp);
        termsPolicyTextView = findViewById(R.id.tvTermsPolicy);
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

    /**
     * Sets the explanatory text that sits apart from the title.
     */
    public void setDescriptionText(String text) {
        if (descriptionText != null) {
            descriptionText.setText(text);
        }
    }

    public void setSignUpButton(String text, View.OnClickListener listener) {
        if (signUpButton != null) {
            signUpButton.setText(text);
            signUpButton.setOnClickListener(listener);
        }
    }

    /**
     * Outside code controls when sign-up may be submitted; the view never changes the enabled
     * state itself.
     */
    public void setSignUpButtonEnabled(boolean enabled) {
        if (signUpButton != null) {
            signUpButton.setEnabled(enabled);
        }
    }

    /**
     * The terms-and-policy TextView gets a label and a click handler in one call, the same way the
     * buttons do.
     */
    public void setTermsPolicyTextView(String text, View.OnClickListener listener) {
        if (termsPolicyTextView != null) {
            termsPolicyTextView.setText(text);
            termsPolicyTextView.setOnClickListener(listener);
        }
    }

    public void setEditHint(final String hintText) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hintText);
        }
    }

    /**
     * The text-change listener is handed to the password input view, which decides when it fires.
     */
    public void setEditListener(final NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
        }
    }

    public void setErrorMessage(String error) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setErrorMessage(error);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setEditorActionListener(listener);
        }
    }

    /**
     * Returns an empty string rather than null when the password field is absent.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }

        return "";
    }

    /**
     * Shows the address in the read-only email label; the password field is not affected.
     */
    public void setIdText(String inputText) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(inputText);
        }
    }
}
