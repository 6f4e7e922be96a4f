/*
 * Builds the form that asks for an account ID, entered as an email address, and offers a send-code
 * button and a cancel text. initView fills the title, message, hint and button labels with text
 * localized for the stored locale, then sets up the ID field. On each edit, the ID field's
 * listener clears the ID error and enables the send-code button only while the field is non-empty.
 * The hosting code attaches handlers through the setters, reads the ID with getIdText, and reports
 * a rejected ID through setIdErrorMessage.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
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

public class NUIArenaSendCodeView extends NUIRelativeLayout {

    /**
     * These fields stay null when the layout has no matching child, and the methods below check
     * for that before use.
     */
    private NXInputEditView idInputTextView;
    private Button sendCodeButton;
    private TextView orCancelTextView;

    public NUIArenaSendCodeView(Context context) {
        super(context);
    }

    public NUIArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaSendCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {

        String countryLocale = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_send_code_title);
        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_reset_password_title));
        }

        TextView messageTextView = (TextView) findViewById(R.id.nexon_arena_send_code_main_message);
        if (messageTextView != null) {

            messageTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_reset_password_description));
        }

        idInputTextView = (NXInputEditView) findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if (idInputTextView != null) {
            idInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // The email variation makes the keyboard offer email-friendly keys, while FORCE_ASCII
            // keeps the keyboard to ASCII characters.
            idInputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputTextView.setFocus();
            idInputTextView.setHint(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_email_hint));
            idInputTextView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any error shown for the previous ID is removed as soon as the user edits it.
                    setIdErrorMessage("");
                    // The listener passes the changed text directly, so the button decision does
                    // not need to read the field again.
                    updateButtonEnabled(s);
                }
            });
        }

        sendCodeButton = (Button) findViewById(R.id.nexon_arena_send_code_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_reset_password_send_code));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_send_code_cancel_message);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), countryLocale, R.string.npres_auth_arena_cancel));
        }
    }

    public void setCloseButtonListener(NUIClickListener listener) {
        View view = (ImageButton) findViewById(R.id.closeBtn);
        if (view == null) return;

        view.setOnClickListener(listener);
    }

    public void setBackButtonListener(NUIClickListener listener) {
        View view = (ImageButton) findViewById(R.id.backBtn);
        if (view == null) return;

        view.setOnClickListener(listener);
    }

    public void setCancelButtonListener(NUIClickListener listener) {
        if (orCancelTextView == null) return;

        orCancelTextView.setOnClickListener(listener);
    }

    public void setSendCodeButtonListener(NUIClickListener listener) {
        if (sendCodeButton == null) return;

        sendCodeButton.setOnClickListener(listener);
    }

    public String getIdText() {
        // Returns null when the field is missing, whereas the code views in this package return an
        // empty string in the same situation.
        if (idInputTextView == null) return null;

        return idInputTextView.getText();
    }

    public void setIdErrorMessage(String text) {
        if (idInputTextView == null) return;

        idInputTextView.setErrorMessage(text);
    }

    /**
     * The next edit in the ID field calls updateButtonEnabled, which replaces the state set here.
     */
    public void setSendVerificationCodeButtonEnabled(boolean enabled) {
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(enabled);
        }
    }

    /**
     * The button is enabled once the text has at least one character, for example after typing
     * "a", and disabled again when the last character is deleted.
     */
    private void updateButtonEnabled(CharSequence s) {
        if (sendCodeButton == null) return;

        if (s.length() > 0) {
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setEnabled(false);
        }
    }
}
