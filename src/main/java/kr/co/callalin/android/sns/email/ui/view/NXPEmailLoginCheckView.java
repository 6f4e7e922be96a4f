/*
 * Screen view for the first step of email login, where the user types an email address and presses
 * continue. initView binds the title, the close and back buttons, the email input and the continue
 * button from the inflated layout, and the setters below then fill in text and attach callbacks
 * supplied from outside. Every setter and getIdText checks its field for null first, so a call
 * made before initView has run, or against a layout without that id, does nothing instead of
 * throwing. The view never changes the continue button's enabled state itself; only
 * setContinueButtonEnabled does.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginCheckView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private NXInputEditView emailIdInputEditText;
    private Button continueButton;
    private TextView titleTextView;
    private View topContainer;
    private View midContainer;

    public NXPEmailLoginCheckView(Context context) {
        super(context);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up each child by id; findViewById returns null for any id the layout lacks, which is
     * why the setters guard every field. The email input is configured here without such a guard,
     * so the layout must contain etEmailInput.
     */
    @Override
    protected void initView() {
        titleTextView = this.findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        emailIdInputEditText = findViewById(R.id.etEmailInput);
        // The three constants are OR'd into a single options value: an ASCII-only keyboard, no
        // full-screen extract editor in landscape, and a Done action key.
        emailIdInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailIdInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIdInputEditText.setFocus();
        continueButton = findViewById(R.id.btContinue);
    }

    public void setTitle(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike GONE, so the title and close button
     * do not move; this view offers no back-button listener.
     */
    public void setBackButtonInvisible() {
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Label and click handler are set together, so a caller cannot give one without the other.
     */
    public void setContinueButton(String text, View.OnClickListener listener) {
        if (continueButton != null) {
            continueButton.setText(text);
            continueButton.setOnClickListener(listener);
        }
    }

    public void setContinueButtonEnabled(boolean enabled) {
        if (continueButton != null) {
            continueButton.setEnabled(enabled);
        }
    }

    public void setEditHint(final String hintText) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setHint(hintText);
        }
    }

    /**
     * The listener is handed to the input view, which decides when it fires.
     */
    public void setEditListener(final NXInputEditView.NPTextChangedListener listener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setListener(listener);
        }
    }

    public void setErrorMessage(String error) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setErrorMessage(error);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setEditorActionListener(listener);
        }
    }

    /**
     * Returns the typed email text; an empty string, never null, when the field is absent.
     */
    public String getIdText() {
        if (emailIdInputEditText != null) {
            return emailIdInputEditText.getText();
        }

        return "";
    }

    /**
     * Replaces whatever is currently typed in the email field.
     */
    public void setIdText(String inputText) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setText(inputText);
        }
    }
}
