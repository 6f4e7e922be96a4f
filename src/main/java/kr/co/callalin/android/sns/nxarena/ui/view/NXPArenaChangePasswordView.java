/*
 * Layout for changing an Arena password, with three password fields: the current password, the new
 * one and its confirmation. initView looks up each child by id and fills titles, hints and button
 * labels with strings localized for the locale stored in the common preferences. It also hooks a
 * text listener onto each field. Every keystroke clears that field's error and recomputes whether
 * the reset button is enabled, which happens only when all three fields hold text. The owner reads
 * the entered passwords as Editables, shows or clears per-field errors, and attaches the click
 * handlers for back, close, reset and cancel.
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

import com.callalin.npaccount.R;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaChangePasswordView extends NXPRelativeLayout {

    private NXInputEditView confirmPasswordInputEditView;
    private NXInputEditView currentPasswordInputEditView;
    private TextView orCancelTextView;
    private NXInputEditView passwordInputEditView;
    private Button resetButton;

    public NXPArenaChangePasswordView(Context context) {
        super(context);
    }

    public NXPArenaChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){

        // The locale is read once per initView call, so changing it later does not relabel views
        // already set up here.
        String lang = NXToyCommonPreferenceController.getInstance().getLocale();
        TextView titleTextView = findViewById(R.id.nexon_arena_change_password_title);
        // Each lookup is null-checked, so a layout lacking a view is tolerated; the null-checked
        // methods below then simply do nothing for that view.
        if(titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_change_password_title));

        }

        currentPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_current_password_edit_text);
        if(currentPasswordInputEditView != null) {
            // Asks the keyboard for ASCII-capable input, no full-screen extract editor in
            // landscape, and a Done action key; the same set is used on all three fields.
            currentPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // TYPE_CLASS_TEXT is combined with the password variation because a variation flag
            // alone does not form a complete text input type.
            currentPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            currentPasswordInputEditView.setTransformationMethod();
            currentPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_verify_current_password_hint));

            currentPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentPasswordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });

        }

        passwordInputEditView = findViewById(R.id.nexon_arena_change_password_password_edit_text);
        if(passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_verify_new_password_hint));

            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    passwordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });

        }

        confirmPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_confirm_password_edit_text);
        if(confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_verify_new_password_confirm_hint));

            confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });

        }


        // The reset button's initial enabled state is left as the layout defines it; it is first
        // recomputed on the first edit of any field.
        resetButton = (Button) findViewById(R.id.nexon_arena_change_password_reset);
        if(resetButton != null) {
            resetButton.setText(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_verify));
        }



        // The cancel control is a plain TextView; it becomes clickable only when
        // setCancelButtonListener attaches a listener.
        orCancelTextView = findViewById(R.id.nexon_arena_change_password_cancel);
        if(orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), lang, R.string.npres_auth_arena_cancel));
        }


    }



    /**
     * Looks up the back button by id on each call instead of caching it; if the layout has no such
     * view, the listener is dropped.
     */
    public void setBackButtonListener(NXClickListener listener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if(backButton == null) return;
        backButton.setOnClickListener(listener);
    }

    public void setCloseButtonListener(NXClickListener listener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if(closeButton == null) return;
        closeButton.setOnClickListener(listener);
    }

    public int getCurrentPasswordLength() {
        return currentPasswordInputEditView.getTextLength();
    }

    /**
     * Returns null when the field is missing from the layout, so callers must check before reading
     * the text.
     */
    public Editable getCurrentPasswordTextEditable() {
        if(currentPasswordInputEditView == null) return null;
        return currentPasswordInputEditView.getTextEditable();
    }

    public void clearCurrentPasswordText() {
        if(currentPasswordInputEditView == null) return;
        currentPasswordInputEditView.setText("");
    }

    /**
     * An error set here stays until the next edit of this field, when the text listener resets it
     * to an empty message.
     */
    public void setCurrentPasswordErrorMessage(String errorMessage) {
        if(currentPasswordInputEditView == null) return;
        currentPasswordInputEditView.setErrorMessage(errorMessage);
    }

    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public Editable getPasswordTextEditable() {
        if(passwordInputEditView == null) return null;
        return passwordInputEditView.getTextEditable();
    }

    public void clearPasswordText() {
        if(passwordInputEditView == null) return;
        passwordInputEditView.setText("");
    }

    public void setPasswordErrorMessage(String errorMessage) {
        if(passwordInputEditView == null) return;
        passwordInputEditView.setErrorMessage(errorMessage);
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    public Editable getConfirmPasswordTextViewTextEditable() {
        if(confirmPasswordInputEditView == null) return null;
        return confirmPasswordInputEditView.getTextEditable();
    }

    public void setConfirmPasswordErrorMessage(String errorMessage) {
        if(confirmPasswordInputEditView == null) return;
        confirmPasswordInputEditView.setErrorMessage(errorMessage);
    }

    public void clearConfirmPasswordText() {
        if(confirmPasswordInputEditView == null) return;
        confirmPasswordInputEditView.setText("");
    }



    /**
     * Sets the state directly. It can be undone by the next text change, because
     * updateButtonEnabled runs again then.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if(resetButton == null) return;
        resetButton.setEnabled(enabled);
    }

    /**
     * Enables reset only when all three fields exist and each holds at least one character. For
     * example, current "old1", new "abc" and confirm "" leave it disabled until a character is
     * typed into confirm. Whether new and confirm match is not checked here.
     */
    private void updateButtonEnabled() {

        if(resetButton == null) return;

        // A missing field can never be filled, so the button is forced off rather than left in
        // whatever state the layout gave it.
        if (currentPasswordInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        if(currentPasswordInputEditView.getTextLength() <= 0 || passwordInputEditView.getTextLength() <= 0 || confirmPasswordInputEditView.getTextLength() <= 0 ) {
            resetButton.setEnabled(false);
        }else {
            resetButton.setEnabled(true);
        }
    }

    /**
     * The click listener receives no field values; the handler must read them through the getters
     * above.
     */
    public void setResetPasswordButtonListener(NXClickListener listener) {
        if (resetButton == null) return;
        resetButton.setOnClickListener(listener);
    }


    public void setCancelButtonListener(NXClickListener listener) {
        if(orCancelTextView == null) return;
        orCancelTextView.setOnClickListener(listener);
    }
}
