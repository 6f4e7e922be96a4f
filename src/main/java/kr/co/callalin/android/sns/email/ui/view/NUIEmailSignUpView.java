/*
 * Builds the password step of an email sign-up screen. It shows the address being registered, a
 * description line, a password field, a sign-up button and a terms-and-policy link. initView finds
 * each view by id, sets autofill hints for the address and password, and sets up the password
 * keyboard. The owner then fills in text and attaches handlers through the setters. Each setter
 * does nothing while its view is null. preventEmailIdViewAutofillModification, called after
 * setIdText with the same id, keeps the shown address from being changed by autofill.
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

public class NUIEmailSignUpView extends NUIRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private View topContainer;
    private View midContainer;
    private TextView descriptionText;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button signUpButton;
    private TextView termsPolicyTextView;

    public NUIEmailSignUpView(Context context) {
        super(context);
    }

    public NUIEmailSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        // Holds the explanatory line above the fields, filled in through setDescriptionText.
        descriptionText = findViewById(R.id.desc_text);

        emailIDTextView = findViewById(R.id.tvEmail);
        // TYPE_CLASS_TEXT combined with the email variation, plus the username hint below, marks
        // this displayed address as the account name for autofill.
        emailIDTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The autofill methods were added in API 26, so this block is guarded and skipped on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emailIDTextView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            emailIDTextView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // Requests an ASCII keyboard without a full-screen extract editor, with Done as the action
        // key.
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


        signUpButton = findViewById(R.id.btSignUp);
        termsPolicyTextView =  findViewById(R.id.tvTermsPolicy);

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

    public void setDescriptionText(String message) {
        if (descriptionText != null) descriptionText.setText(message);
    }

    public void setIdText(String id) {
        if (emailIDTextView != null) emailIDTextView.setText(id);
    }

    /**
     * Returns an empty string instead of null when the password field was not found.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        } else {
            return "";
        }
    }

    /**
     * Error text is attached to the password field, the only field the user types into on this
     * screen.
     */
    public void setErrorMessage(String msg) {
        if (passwordInputEditText != null) passwordInputEditText.setErrorMessage(msg);
    }

    public void setEditHint(String hint) {
        if (passwordInputEditText != null) passwordInputEditText.setHint(hint);
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) passwordInputEditText.setListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null) passwordInputEditText.setEditorActionListener(listener);
    }

    /**
     * Both the label and the handler are applied only if the sign-up button exists in the layout.
     */
    public void setSignUpButton(String labelText, OnClickListener listener) {
        if (signUpButton != null) {
            signUpButton.setText(labelText);
            signUpButton.setOnClickListener(listener);
        }
    }

    /**
     * The terms-and-policy text view is made clickable by attaching the given listener; its label
     * is set in the same call.
     */
    public void setTermsPolicyTextView(String labelText, OnClickListener clickListener) {
        if (termsPolicyTextView != null) {
            termsPolicyTextView.setText(labelText);
            termsPolicyTextView.setOnClickListener( clickListener);
        }
    }

    /**
     * While disabled, the button ignores clicks, so the sign-up handler set in setSignUpButton
     * does not run.
     */
    public void setSignUpButtonEnabled(boolean enabled) {
        if (signUpButton != null) signUpButton.setEnabled(enabled);
    }


    /**
     * Attaches a watcher that restores validId whenever the address view's text changes.
     * Already-shown text is left as is until its next change, so set the same id with setIdText
     * beforehand. Repeated calls stack further watchers.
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
                        // One replace over the full range rewrites the text in a single edit, so
                        // the nested callback runs only once.
                        s.replace(0, s.length(), validId);
                    }
                }
            });
        }
    }

}
