/*
 * Account-creation form view with an email ID field, a masked password field, an agreement message
 * and a create button. initView looks up the children, sets their texts in the locale stored in
 * common preferences, and sets input types and IME options. Each edit in either field clears that
 * field's error and re-evaluates the create button, which becomes enabled only when both fields
 * are non-empty. The public setters and getters let a caller fill the ID, read the password, show
 * errors and attach click listeners. The child-view fields stay null until initView has run or
 * when the layout lacks an id, and most accessors then return quietly or return null.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaCreateAccountView extends NXPRelativeLayout {
    private NXInputEditView idInputEditView;
    private NXInputEditView passwordInputEditView;
    private TextView agreementMessageTextView;
    private Button createAccountButton;

    public NXPArenaCreateAccountView(Context context) {
        super(context);
    }

    public NXPArenaCreateAccountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaCreateAccountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks in order: no button means nothing to do, a missing field disables the button, and any
     * empty field disables it. For example, ID "a" with an empty password disables it, while one
     * character in each enables it.
     */
    private void updateButtonEnabled() {
        if(createAccountButton == null)
            return;

        if(idInputEditView == null || passwordInputEditView == null){
            createAccountButton.setEnabled(false);
            return;
        }

        if(idInputEditView.getTextLength() <= 0 || passwordInputEditView.getTextLength() <= 0){
            createAccountButton.setEnabled(false);
            return;
        }

        createAccountButton.setEnabled(true);
    }

    @Override
    protected void initView() {
        // This locale code is passed to every NXLocalizedString lookup, so all the texts follow
        // the stored preference.
        String languageCode = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = findViewById(R.id.nexon_arena_create_account_title);
        if(titleTextView != null)
            titleTextView.setText(NXLocalizedString.getText(getContext(), languageCode, R.string.npres_auth_arena_create_account));

        TextView mainMessageTextView = findViewById(R.id.nexon_arena_create_account_main_message);
        if(mainMessageTextView != null)
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), languageCode, R.string.npres_auth_arena_create_account_description));

        idInputEditView = findViewById(R.id.nexon_arena_create_account_id_input_edit_view);
        if(idInputEditView != null){
            // The flags force an ASCII keyboard, turn off the fullscreen extract editor in
            // landscape and make the enter key a Done action.
            idInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            idInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputEditView.setFocus();

            String hint = NXLocalizedString.getText(getContext(), languageCode, R.string.npres_auth_arena_email_hint);
            idInputEditView.setHint(hint);
            idInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears a shown error before enablement is recomputed, so a stale
                    // error does not stay next to changed input.
                    idInputEditView.setErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_create_account_password_input_edit_view);
        if(passwordInputEditView != null){
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();

            String hint = NXLocalizedString.getText(getContext(), languageCode, R.string.npres_auth_arena_password_hint);
            passwordInputEditView.setHint(hint);
            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This goes through the public setter, which does its own null check on the
                    // password field.
                    setPasswordInputErrorMessage("");
                    updateButtonEnabled();
                }
            });
        }

        createAccountButton = findViewById(R.id.nexon_arena_create_account_create);
        if(createAccountButton != null)
            createAccountButton.setText(NXLocalizedString.getText(getContext(), languageCode, R.string.npres_auth_arena_create));

        // Only looked up here; its text and link handling come later from
        // setAgreementMessageSpannable.
        agreementMessageTextView = findViewById(R.id.nexon_arena_create_account_agreement_message);
    }

    public void setIdText(String text) {
        if(idInputEditView == null)
            return;

        idInputEditView.setText(text);
    }

    public String getIdText() {
        // Returns null when the field is missing, which differs from an empty string for a present
        // field.
        if(idInputEditView == null)
            return null;

        return idInputEditView.getText();
    }

    public Editable getPasswordTextEditable() {
        if(passwordInputEditView == null)
            return null;

        return passwordInputEditView.getTextEditable();
    }

    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public void clearPasswordText(){
        if(passwordInputEditView == null)
            return;

        passwordInputEditView.clearText();
    }

    public void setIdErrorMessage(String message) {
        if(idInputEditView == null)
            return;

        idInputEditView.setErrorMessage(message);
    }

    public void setPasswordInputErrorMessage(String message) {
        if(passwordInputEditView == null)
            return;

        passwordInputEditView.setErrorMessage(message);
    }

    public void setAgreementMessageSpannable(Spannable messageSpannable) {
        if(agreementMessageTextView == null)
            return;

        agreementMessageTextView.setText(messageSpannable);
        // LinkMovementMethod is what makes ClickableSpans inside the spannable respond to taps.
        agreementMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setCreateButtonListener(NXClickListener listener) {
        if(createAccountButton == null)
            return;

        createAccountButton.setOnClickListener(listener);
    }

    /**
     * An explicit state set here lasts until the next edit, when updateButtonEnabled recomputes it
     * from the two field lengths.
     */
    public void setCreateAccountButtonEnabled(boolean enabled) {
        if(createAccountButton == null)
            return;

        createAccountButton.setEnabled(enabled);
    }

    public void setBackButtonListener(NXClickListener listener) {
        // The back and close buttons are looked up on every call and not kept in fields, so a
        // layout without them just leaves the listener unset.
        ImageButton backBtn = findViewById(R.id.backBtn);
        if(backBtn == null)
            return;

        backBtn.setOnClickListener(listener);
    }

    public void setCloseButtonListener(NXClickListener listener)
    {
        ImageButton closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn == null)
            return;

        closeBtn.setOnClickListener(listener);
    }
}
