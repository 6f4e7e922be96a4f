/*
 * Builds the form for entering an emailed verification code, with a six-character code field that
 * has a resend button on its right, a verify button, a cancel text and a separate error-message
 * area. initView localizes every label for the stored locale, sets up the code field and hides the
 * back button. Each edit in the code field clears the error area, enables the verify button only
 * when the code is complete, and hides the soft keyboard once six characters are present. Errors
 * are written to the tvMessageArea TextView rather than to the code field itself. The hosting code
 * attaches handlers through the setters and reads the code with getVerificationCodeText.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;

public class NUIArenaVerificationCodeView extends NUIRelativeLayout {

    private NXRightClickableEditTextView codeInputTextView;
    private Button verifyButton;
    private TextView orCancelTextView;
    /**
     * Error text for this form goes into this standalone view (tvMessageArea), and
     * setCodeErrorMessage writes to it.
     */
    private TextView errorMessageTextView;
    /**
     * Upper bound for the code field; the "> 5" checks in the listener and in
     * updateButtonEnabled assume this value and must change with it.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    public NUIArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NUIArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {

        String countryLocale = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_title);
        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_email_verify_title));
        }

        TextView messageTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_main_message);
        if (messageTextView != null) {
            messageTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputTextView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if (codeInputTextView != null) {
            // Together with the "> 5" checks below, this filter makes six characters both the
            // limit and the only length that enables the verify button.
            InputFilter[] inputFilterCode = new InputFilter[]{new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};
            codeInputTextView.setHint(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            // The plain text class lets the code contain letters as well as digits.
            codeInputTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            codeInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputTextView.setFilter(inputFilterCode);

            codeInputTextView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Passing an empty string clears the error area as soon as the user changes
                    // the code.
                    setCodeErrorMessage("");
                    updateButtonEnabled(s);

                    // Hide the keyboard once the full code has been entered
                    if (s.length() > 5) {
                        Context context = getContext();
                        // Returning here skips only the keyboard step, because the error clearing
                        // and the button update have already run.
                        if (context == null) return;

                        // getSystemService returns an Object, so the result is type-checked before
                        // the cast; if no input method manager is returned, the keyboard is simply
                        // left open.
                        Object systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (systemService != null && systemService instanceof InputMethodManager) {
                            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                            // The window token comes from this layout, and flag 0 hides the
                            // keyboard without any extra conditions.
                            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
            });

            codeInputTextView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        // The error area is looked up without a null check; setCodeErrorMessage checks for null
        // before it writes.
        errorMessageTextView = (TextView) findViewById(R.id.tvMessageArea);

        verifyButton = (Button) findViewById(R.id.nexon_arena_verify_code_verify);
        if (verifyButton != null) {
            verifyButton.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_email_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_cancel));
        }

        // The back button is hidden on this screen, so this class offers no back-listener or
        // back-visibility setter.
        View backButton = (ImageButton) findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    public void setCloseButtonListener(NUIClickListener listener) {
        View view = (ImageButton) findViewById(R.id.closeBtn);
        if (view == null) return;

        view.setOnClickListener(listener);
    }

    public void setCancelButtonListener(NUIClickListener listener) {
        if (orCancelTextView == null) return;

        orCancelTextView.setOnClickListener(listener);
    }

    public void setVerifyCodeButtonListener(NUIClickListener listener) {
        if (verifyButton == null) return;

        verifyButton.setOnClickListener(listener);
    }

    public void setResendButtonListener(NUIClickListener listener) {
        if (codeInputTextView == null) return;

        codeInputTextView.setRightButtonListener(listener);
    }

    /**
     * An empty string stands in for a missing field, so callers can check its length without a
     * null test.
     */
    public String getVerificationCodeText() {
        if (codeInputTextView == null) return "";

        return codeInputTextView.getText();
    }

    public void clearCode() {
        if (codeInputTextView == null) return;

        codeInputTextView.setText("");
    }

    /**
     * With no error area in the layout, error messages are silently dropped.
     */
    public void setCodeErrorMessage(String text) {
        if (errorMessageTextView == null) return;
        errorMessageTextView.setText(text);
    }

    /**
     * The next edit in the code field calls updateButtonEnabled, which replaces the state set
     * here.
     */
    public void setVerifyButtonEnabled(boolean enabled) {
        if (verifyButton != null) {
            verifyButton.setEnabled(enabled);
        }
    }

    /**
     * Example: "abc12" has length 5, so verify stays disabled; "abc123" has length 6 and enables
     * it; deleting one character disables it again.
     */
    private void updateButtonEnabled(CharSequence s) {
        if (verifyButton == null) return;

        if (s.length() > 5) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }
}
