/*
 * Builds a password change form with three masked fields (current, new and confirm), a submit
 * button, a cancel link and close and back buttons, all labelled in the locale stored in the
 * common preferences. initView finds each child by id and configures it. Any lookup may come back
 * null, so most later methods first check their field and then do nothing or return null. Typing
 * in any field clears that field's error and rechecks the submit button, which is enabled only
 * while all three fields hold text. Callers attach click listeners, read the typed text as
 * Editables, and push error messages or clear fields after their own validation.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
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

public class NUIArenaChangePasswordView extends NUIRelativeLayout {

    /**
     * Assigned only in initView; null before it runs or when the inflated layout has no view with
     * the matching id.
     */
    private NXInputEditView currentPasswordInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private Button resetButton;
    private TextView orCancelTextView;

    public NUIArenaChangePasswordView(Context context) {
        super(context);

    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void initView() {
        // Read once and reused for every label, so all texts in the form come from the same
        // locale.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        TextView titleTextView = findViewById(R.id.nexon_arena_change_password_title);
        if (titleTextView != null)
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_change_password_title));

        currentPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_current_password_edit_text);
        if (currentPasswordInputEditView != null) {
            // Combines flags and an action in one value, as imeOptions expects: ASCII-only
            // keyboard, no full-screen extract editor in landscape, and a Done key.
            currentPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // The password variation marks the field as a password for the keyboard, which then
            // offers no word suggestions for it.
            currentPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            currentPasswordInputEditView.setTransformationMethod();
            currentPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_current_password_hint));
            // Any edit clears the stale error under this field and rechecks the button; for
            // example, deleting the last character here disables submit even when the other two
            // fields hold text.
            currentPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentPasswordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_change_password_password_edit_text);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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

        // Same setup as the two fields above, so all three masked fields behave alike on the
        // keyboard and in error handling.
        confirmPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_confirm_password_edit_text);
        if (confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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

        // Its enabled state is not set here; it changes only on the first text change in a field
        // or on an explicit setResetPasswordButtonEnabled call.
        resetButton = findViewById(R.id.nexon_arena_change_password_reset);
        if (resetButton != null)
            resetButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify));

        orCancelTextView = findViewById(R.id.nexon_arena_change_password_cancel);
        if (orCancelTextView != null)
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));

        // GONE also removes it from layout space, so a listener attached through
        // setBackButtonListener has nothing to tap until the button is shown again.
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton != null)
            backButton.setVisibility(GONE);
    }

    /**
     * The button is looked up on each call rather than kept in a field, and nothing happens if the
     * layout lacks it.
     */
    public void setCloseButtonListener(NUIClickListener nuiClickListener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null)
            return;

        closeButton.setOnClickListener(nuiClickListener);
    }

    public void setBackButtonListener(NUIClickListener nuiClickListener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null)
            return;

        backButton.setOnClickListener(nuiClickListener);
    }

    public void setResetPasswordButtonListener(NUIClickListener nuiClickListener) {
        if (resetButton == null)
            return;

        resetButton.setOnClickListener(nuiClickListener);
    }

    public void setCancelButtonListener(NUIClickListener nuiClickListener) {
        if (orCancelTextView == null)
            return;

        orCancelTextView.setOnClickListener(nuiClickListener);
    }

    /**
     * Returns null rather than an empty Editable when the field is missing, so callers must check
     * before reading it; the other two Editable getters follow the same rule.
     */
    public Editable getCurrentPasswordTextEditable() {
        if (currentPasswordInputEditView == null)
            return null;

        return currentPasswordInputEditView.getTextEditable();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null)
            return null;

        return passwordInputEditView.getTextEditable();
    }

    public Editable getConfirmPasswordTextViewTextEditable() {
        if (confirmPasswordInputEditView == null)
            return null;

        return confirmPasswordInputEditView.getTextEditable();
    }

    /**
     * Meant for the results of validation done by the caller; the field's own listener wipes the
     * message again on the next edit.
     */
    public void setCurrentPasswordErrorMessage(String message) {
        if (currentPasswordInputEditView == null)
            return;

        currentPasswordInputEditView.setErrorMessage(message);
    }

    public void setConfirmPasswordErrorMessage(String message) {
        if (confirmPasswordInputEditView == null)
            return;

        confirmPasswordInputEditView.setErrorMessage(message);
    }

    public void setPasswordErrorMessage(String message) {
        if (passwordInputEditView == null)
            return;

        passwordInputEditView.setErrorMessage(message);
    }

    public void clearCurrentPasswordText() {
        if (currentPasswordInputEditView == null)
            return;

        currentPasswordInputEditView.setText("");
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null)
            return;

        passwordInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null)
            return;

        confirmPasswordInputEditView.setText("");
    }

    /**
     * This is an external override. The next keystroke in any field re-runs
     * updateButtonEnabled and replaces this state.
     */
    public void setResetPasswordButtonEnabled(boolean enable) {
        if (resetButton == null)
            return;

        resetButton.setEnabled(enable);
    }

    /**
     * Only emptiness is checked. With current "old1" (length 4), new "new12" (length 5) and
     * confirm "" (length 0), the button stays off. One typed character in confirm makes all three
     * lengths positive and enables it. Whether new and confirm match is not checked here.
     */
    private void updateButtonEnabled() {
        if (resetButton == null)
            return;

        // If any field was not found, the form can never be complete, so the button is forced off
        // rather than left in its previous state.
        if (currentPasswordInputEditView == null ||
                passwordInputEditView == null ||
                confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        if (currentPasswordInputEditView.getTextLength() > 0 &&
                passwordInputEditView.getTextLength() > 0 &&
                confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

    /**
     * Reads the field directly, so it must be called only after initView has found that field; the
     * two length getters below follow the same rule.
     */
    public int getCurrentPasswordLength() {
        return currentPasswordInputEditView.getTextLength();
    }

    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }
}
