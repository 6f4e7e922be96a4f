/*
 * Shows a form that takes a verification code, a new password and its confirmation, and keeps the
 * reset button enabled only while all three look complete. initView finds each child view, labels
 * it with text localized for the stored locale, configures the input fields, and adds a
 * text-change listener to each field. Each listener clears that field's error and calls
 * updateButtonEnabled, which reads the lengths of all three fields. The owning screen then
 * attaches click listeners, reads the entered values through the getters, and shows server or
 * validation errors through the error setters. Until initView has assigned the fields, the
 * null-guarded methods return early or return empty values.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Each field is looked up once in initView and stays null if the inflated layout lacks its id,
 * which is why most methods check for null before use.
 */
public class NXPArenaResetPasswordView extends NXPRelativeLayout {

    private TextView titleTextView;
    /**
     * Code input with a built-in button on its right side, labelled as a resend action in initView
     * and wired through setResendButtonListener.
     */
    private NXRightClickableEditTextView codeInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private Button resetButton;
    private TextView orCancelTextView;

    /**
     * Must agree with the "> 5" completeness check in updateButtonEnabled; changing
     * one without the other breaks the enable rule.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    public NXPArenaResetPasswordView(Context context) {
        super(context);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recomputes the reset button state from the current lengths of all three fields. The two
     * passwords are not compared here. For example, code "12345" keeps the button disabled even
     * with both passwords filled, while code "123456" with passwords "a" and "b" enables it.
     */
    private void updateButtonEnabled() {
        // Listeners can fire during initView before resetButton is assigned, and this early return
        // covers that window.
        if (resetButton == null) {
            return;
        }

        // If any input view is missing, completeness cannot be judged, so the button is kept
        // disabled.
        if (codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        // The length filter caps the code at 6 characters, so "> 5" holds only for a full
        // 6-character code.
        if (codeInputEditView.getTextLength() > 5 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

    public void clearCode() {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setText("");
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setText("");
    }

    /**
     * Returns an empty string rather than null when the field is absent, so callers can read it
     * without a null check.
     */
    public String getCodeText() {
        if (codeInputEditView == null) {
            return "";
        }

        return codeInputEditView.getText();
    }

    /**
     * Reads the field directly, so initView must already have found the confirm field.
     */
    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Returns null when the field is absent, so callers must check the result before using the
     * Editable.
     */
    public Editable getConfirmPasswordTextEditable() {
        if (confirmPasswordInputEditView == null) {
            return null;
        }
        return confirmPasswordInputEditView.getTextEditable();
    }

    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getTextEditable();
    }

    /**
     * Reads the locale once and uses it for every label except the resend text, which fetches it
     * again from the same controller.
     */
    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        titleTextView = findViewById(R.id.nexon_arena_reset_password_title);

        TextView mainMessageTextView = findViewById(R.id.nexon_arena_reset_password_main_message);
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputEditView = findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        if (codeInputEditView != null) {
            InputFilter[] inputFilters = new InputFilter[1];
            // LengthFilter truncates any typed or pasted input beyond 6 characters, which keeps
            // the completeness check in updateButtonEnabled meaningful.
            inputFilters[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);

            codeInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            // Plain text input class, so the code may contain letters as well as digits.
            codeInputEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            // Forces an ASCII-capable keyboard, suppresses the fullscreen extract editor, and
            // shows a Done action key.
            codeInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputEditView.setFilter(inputFilters);
            codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the error on every edit removes a stale message as soon as the user
                    // starts correcting the code.
                    codeInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });

            codeInputEditView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_reset_password_password_edit_text);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    passwordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        confirmPasswordInputEditView = findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);

        if (confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_confirm_hint));
            confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        // The button is assigned only after all listeners are installed, so any text change before
        // this line updates nothing.
        resetButton = findViewById(R.id.nexon_arena_reset_password_reset);
        if (resetButton != null) {
            resetButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_reset_password_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The back button is looked up on each call rather than cached, and a layout without it makes
     * this a no-op.
     */
    public void setBackButtonListener(NXClickListener listener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(listener);
    }

    /**
     * Has no effect if called before initView, because orCancelTextView is still null then.
     */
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
     * The message lasts only until the user edits this field again, because its listener resets it
     * to empty.
     */
    public void setConfirmPasswordErrorMessage(String message) {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setErrorMessage(message);
    }

    public void setPasswordErrorMessage(String message) {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(message);
    }

    public void setResendButtonListener(NXClickListener listener) {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setRightButtonListener(listener);
    }

    /**
     * This is an explicit override. The next text change in any of the three fields recomputes the
     * state through updateButtonEnabled and replaces this value.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetButton == null) {
            return;
        }
        resetButton.setEnabled(enabled);
    }

    public void setResetPasswordButtonListener(NXClickListener listener) {
        if (resetButton == null) {
            return;
        }
        resetButton.setOnClickListener(listener);
    }

    /**
     * The title is left to the caller, unlike the other labels, which initView fills from
     * localized strings.
     */
    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(title);
    }

    public void setVerificationCodeErrorMessage(String message) {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setErrorMessage(message);
    }
}
