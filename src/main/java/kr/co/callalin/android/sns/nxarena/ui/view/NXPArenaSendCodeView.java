/*
 * Shows the first step of a password reset, where the user enters an account ID in an email-style
 * field and requests a code. initView fills the title, description, hint and button labels from
 * the stored locale. It also installs a listener on the ID field that clears that field's error
 * and enables the send button whenever the field is non-empty. The owning screen attaches click
 * listeners, reads the ID with getIdText, and reports problems through setIdErrorMessage.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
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

public class NXPArenaSendCodeView extends NXPRelativeLayout {

    private NXInputEditView idInputTextView;
    private Button sendCodeButton;
    private TextView orCancelTextView;

    public NXPArenaSendCodeView(Context context) {
        super(context);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Enables the button for any non-empty text, with no check of the email format. Typing "a"
     * enables it, and deleting back to "" disables it.
     */
    private void updateButtonEnabled(CharSequence s) {
        // Listener calls that arrive before sendCodeButton is assigned in initView stop here.
        if (sendCodeButton == null) {
            return;
        }

        if (s.length() > 0) {
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * Returns null rather than an empty string when the field is absent, so callers must handle
     * null.
     */
    public String getIdText() {
        if (idInputTextView == null) {
            return null;
        }

        return idInputTextView.getText();
    }

    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = findViewById(R.id.nexon_arena_send_code_title);
        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_title));
        }

        TextView mainMessageTextView = findViewById(R.id.nexon_arena_send_code_main_message);
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_description));
        }

        idInputTextView = findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if (idInputTextView != null) {
            idInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // Combines the text class with the email-address variation so the keyboard offers an
            // email layout.
            idInputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            idInputTextView.setFocus();
            idInputTextView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_hint));
            idInputTextView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Goes through the null-guarded setter, which clears any earlier error as soon
                    // as the user edits the ID.
                    setIdErrorMessage("");
                    updateButtonEnabled(s);
                }
            });
        }

        // Assigned after the ID listener is set up, so early text changes leave the button
        // untouched.
        sendCodeButton = findViewById(R.id.nexon_arena_send_code_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_send_code));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_send_code_cancel_message);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * Looks the back button up on each call, and a layout without that id makes this a no-op.
     */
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
     * Shows the message on the ID field, and an empty string clears it.
     */
    public void setIdErrorMessage(String message) {
        if (idInputTextView == null) {
            return;
        }

        idInputTextView.setErrorMessage(message);
    }

    public void setSendCodeButtonListener(NXClickListener listener) {
        if (sendCodeButton == null) {
            return;
        }
        sendCodeButton.setOnClickListener(listener);
    }

    /**
     * This is an explicit override. The next edit of the ID field recomputes the state from the
     * text length and replaces it.
     */
    public void setSendVerificationCodeButtonEnabled(boolean enabled) {
        if (sendCodeButton == null) {
            return;
        }

        sendCodeButton.setEnabled(enabled);
    }
}
