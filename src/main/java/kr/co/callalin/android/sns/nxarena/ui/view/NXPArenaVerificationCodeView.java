/*
 * Shows a form for entering a 6-character verification code, with a resend button inside the input
 * field and a verify button below it. initView localizes all labels and configures the code field
 * with a length filter. It adds a listener that, on each edit, clears the shared error text,
 * enables the verify button only for a full code, and hides the soft keyboard once the code is
 * complete. The owning screen wires the buttons through the listener setters, reads the code with
 * getVerificationCodeText, and writes errors through setCodeErrorMessage.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaVerificationCodeView extends NXPRelativeLayout {

    private NXRightClickableEditTextView codeInputTextView;

    private Button verifyButton;
    private TextView orCancelTextView;
    /**
     * Errors appear in this separate message area rather than on the input field, and
     * setCodeErrorMessage writes here.
     */
    private TextView errorMessageTextView;

    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    public NXPArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The length filter limits input to 6 characters, so "> 5" enables the button only for exactly
     * 6. Five characters disable it.
     */
    private void updateButtonEnabled(CharSequence s) {
        if (verifyButton == null) {
            return;
        }

        if (s.length() > 5) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }

    public void clearCode() {
        if (codeInputTextView == null) {
            return;
        }
        codeInputTextView.setText("");
    }

    /**
     * Returns an empty string when the field is absent, so callers always get non-null text.
     */
    public String getVerificationCodeText() {
        if (codeInputTextView == null) {
            return "";
        }
        return codeInputTextView.getText();
    }

    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = findViewById(R.id.nexon_arena_verify_code_title);

        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_verify_title));
        }

        TextView mainMessageTextView = findViewById(R.id.nexon_arena_verify_code_main_message);
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputTextView = findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if (codeInputTextView != null) {
            InputFilter[] inputFilters = new InputFilter[1];
            // LengthFilter truncates typed or pasted input to 6 characters, which makes the length
            // checks in the listener mean "complete code".
            inputFilters[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);
            codeInputTextView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            codeInputTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            codeInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputTextView.setFilter(inputFilters);
            codeInputTextView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clears the shared message area on every edit. It has no effect until
                    // errorMessageTextView is assigned later in initView.
                    setCodeErrorMessage("");
                    updateButtonEnabled(s);

                    // Hide the keyboard once the full code has been entered
                    if (s.length() > 5) {
                        // Returning here skips only the keyboard step, because the error and
                        // button state were already updated above.
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }

                        Object systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The instanceof test also rejects null, so the cast that follows cannot
                        // fail.
                        if (systemService != null && systemService instanceof InputMethodManager) {
                            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                            // The view is qualified explicitly because a bare this inside the
                            // anonymous listener would refer to the listener itself. The flags
                            // value 0 requests no special hide behaviour.
                            IBinder windowToken = NXPArenaVerificationCodeView.this.getWindowToken();
                            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                        }
                    }
                }
            });

            codeInputTextView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        // The message area is resolved after the code listener is installed, so error clearing is
        // skipped for edits that happen earlier.
        errorMessageTextView = findViewById(R.id.tvMessageArea);
        // Until verifyButton is set, updateButtonEnabled returns early for any text change.
        verifyButton = findViewById(R.id.nexon_arena_verify_code_verify);
        if (verifyButton != null) {
            verifyButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_verify));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_verify_code_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }

    public void setBackButtonListener(NXClickListener listener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(listener);
    }

    public void setCancelButtonListener(NXClickListener listener) {
        if (orCancelTextView == null) {
            return;
        }
        orCancelTextView.setOnClickListener(listener);
    }

    public void setCloseButtonListener(NXClickListener listener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null) {
            return;
        }

        closeButton.setOnClickListener(listener);
    }

    /**
     * An empty message clears the area. The code listener passes an empty message on every edit.
     */
    public void setCodeErrorMessage(String message) {
        if (errorMessageTextView == null) {
            return;
        }

        errorMessageTextView.setText(message);
    }

    public void setResendButtonListener(NXClickListener listener) {
        if (codeInputTextView == null) {
            return;
        }

        codeInputTextView.setRightButtonListener(listener);
    }

    /**
     * This is an explicit override. The next edit of the code recomputes the state from the code
     * length and replaces it.
     */
    public void setVerifyButtonEnabled(boolean enabled) {
        if (verifyButton == null) {
            return;
        }

        verifyButton.setEnabled(enabled);
    }

    public void setVerifyCodeButtonListener(NXClickListener listener) {
        if (verifyButton == null) {
            return;
        }

        verifyButton.setOnClickListener(listener);
    }
}
