/*
 * Builds the form for resetting a password, with a verification-code field, a new-password field,
 * a confirm field, a reset button and a cancel text. initView looks up each child by id, fills
 * labels and hints with text localized for the stored locale, sets the input types and keyboard
 * options, and attaches text listeners. Every edit in any of the three fields clears that field's
 * error and re-runs updateButtonEnabled, so the reset button's state follows the field contents.
 * The hosting code attaches click handlers through the setters, reads the entered values through
 * the getters, and after its own checks pushes error messages or clears fields. Most accessors
 * treat a child missing from the layout as a no-op or an empty result.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;

public class NUIArenaResetPasswordView extends NUIRelativeLayout {

    /**
     * Each view field stays null until initView assigns it, and stays null if the inflated layout
     * has no child with that id, which is why most methods below check it first.
     */
    private TextView titleTextView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private Button resetButton;
    private TextView orCancelTextView;
    private NXRightClickableEditTextView codeInputEditView;

    /**
     * Upper bound enforced by the length filter on the code field; the enable check in
     * updateButtonEnabled compares against this value minus one, so both must change
     * together.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    public NUIArenaResetPasswordView(Context context) {
        super(context);
    }

    public NUIArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {


        // The locale is read once here and passed to each localized lookup, so all labels set in
        // one initView call agree.
        String countryLocale = NXToyCommonPreferenceController.getInstance().getLocale();

        // The title view is kept as a field without text because setTitle fills it in later.
        titleTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_title);


        TextView messageTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_main_message);
        if (messageTextView != null) {
            messageTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputEditView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        if (codeInputEditView != null) {
            // LengthFilter drops any characters beyond six, whether typed or pasted, so the code
            // field never holds more than INPUT_FILTER_MAX_LENGTH_CODE characters.
            InputFilter[] inputFilterCode = new InputFilter[]{new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};
            codeInputEditView.setHint(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            // The plain text class is used rather than a number class, so the code field can
            // accept letters as well as digits.
            codeInputEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            // The flags ask for an ASCII keyboard, turn off the fullscreen extract editor, and
            // show a Done action key; the password fields below use the same combination.
            codeInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputEditView.setFilter(inputFilterCode);

            codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the error on each change means a message set through
                    // setVerificationCodeErrorMessage stays visible only until the user next edits
                    // the code.
                    codeInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });

            // This sets only the resend label; the button does nothing until
            // setResendButtonListener attaches a handler.
            codeInputEditView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_password_edit_text);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // The password variation is set with the text class; masking is applied separately
            // by setTransformationMethod on the next line.
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_verify_new_password_hint));

            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    passwordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        // The confirm field gets the same password type and keyboard options as the new-password
        // field, so both are entered the same way.
        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
        if (confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_verify_new_password_confirm_hint));

            confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        // The reset button gets only its label here; its enabled state is then driven by
        // updateButtonEnabled and setResetPasswordButtonEnabled.
        resetButton = (Button) findViewById(R.id.nexon_arena_reset_password_reset);
        if (resetButton != null) {
            resetButton.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_cancel));
        }
    }

    public void setCloseButtonListener(NUIClickListener listener) {
        // The cast needs the closeBtn child to be an ImageButton; any other view type under that
        // id makes the cast throw ClassCastException.
        View view = (ImageButton) findViewById(R.id.closeBtn);
        if (view == null) return;

        view.setOnClickListener(listener);
    }

    public void setBackButtonListener(NUIClickListener listener) {
        View view = (ImageButton) findViewById(R.id.backBtn);
        if (view == null) return;

        view.setOnClickListener(listener);
    }

    /**
     * Takes one of the View visibility constants, such as View.VISIBLE or View.GONE.
     */
    public void setBackButtonVisibility(int visibility) {
        View view = (ImageButton) findViewById(R.id.backBtn);
        if (view == null) return;

        view.setVisibility(visibility);
    }

    /**
     * A view holds a single click listener, so each call replaces the handler from the previous
     * one.
     */
    public void setResetPasswordButtonListener(NUIClickListener listener) {
        if (resetButton == null) return;

        resetButton.setOnClickListener(listener);
    }

    public void setResendButtonListener(NUIClickListener listener) {
        if (codeInputEditView == null) return;

        codeInputEditView.setRightButtonListener(listener);
    }

    public void setCancelButtonListener(NUIClickListener listener) {
        if (orCancelTextView == null) return;

        orCancelTextView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) return;

        titleTextView.setText(title);
    }

    /**
     * Returns null when the field is missing, unlike getCodeText, which returns an empty string in
     * that case.
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) return null;

        return passwordInputEditView.getTextEditable();
    }

    public Editable getConfirmPasswordTextEditable() {
        if (confirmPasswordInputEditView == null) return null;

        return confirmPasswordInputEditView.getTextEditable();
    }

    /**
     * An empty string stands in for a missing field, so callers can test length without a null
     * check.
     */
    public String getCodeText() {
        if (codeInputEditView == null) return "";

        return codeInputEditView.getText();
    }

    public void clearCode() {
        if (codeInputEditView == null) return;

        codeInputEditView.setText("");
    }

    public void setVerificationCodeErrorMessage(String text) {
        if (codeInputEditView == null) return;

        codeInputEditView.setErrorMessage(text);
    }

    public void setConfirmPasswordErrorMessage(String text) {
        if (confirmPasswordInputEditView == null) return;

        confirmPasswordInputEditView.setErrorMessage(text);
    }

    public void setPasswordErrorMessage(String text) {
        if (passwordInputEditView == null) return;

        passwordInputEditView.setErrorMessage(text);
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null) return;

        passwordInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null) return;

        confirmPasswordInputEditView.setText("");
    }

    /**
     * This state lasts only until the next edit in any of the three fields, because each listener
     * then calls updateButtonEnabled and recomputes it.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetButton == null) return;

        resetButton.setEnabled(enabled);
    }

    /**
     * Assumes the password field exists in the layout; unlike the other accessors, this one has no
     * null fallback.
     */
    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Enables the button for at least six code characters and non-empty password and confirm
     * fields, and disables it otherwise. With the six-character filter, "> 5" means exactly six.
     */
    private void updateButtonEnabled() {
        // With no button there is nothing to update.
        if (resetButton == null) return;
        // If any input field is missing, the form can never be complete, so the button is held
        // disabled.
        if (codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        // Example: the code "12345" has length 5, which is not greater than 5, so the button stays
        // disabled; typing a sixth character enables it, provided both password fields hold at
        // least one character.
        if (codeInputEditView.getTextLength() > 5 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }
}
