/*
 * Builds the first step of an email sign-in screen, where the user types an email address and
 * presses a continue button. The overridden initView hook looks up the title, close and back
 * buttons, the email field and the continue button by id, then prepares the field for email entry.
 * The other methods are setters and one getter that the owning screen calls after that lookup to
 * fill in text, attach listeners and toggle the button. Each one does nothing while its view field
 * is null, for example before initView has run or when the layout lacks that id.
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
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.view.NXInputEditView;

public class NUIEmailLoginCheckView extends NUIRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private NXInputEditView emailIdInputEditText;
    private View topContainer;
    private View midContainer;
    private Button continueButton;

    public NUIEmailLoginCheckView(Context context) {
        super(context);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        emailIdInputEditText = findViewById(R.id.etEmailInput);
        // Asks for an ASCII keyboard, no full-screen extract editor in landscape, and a Done
        // action key. The flags are ORed into one int so a single call carries all three.
        emailIdInputEditText.setImeOption( EditorInfo.IME_FLAG_FORCE_ASCII |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_ACTION_DONE);
        // The email variation lets the keyboard offer an address-friendly layout, such as one with
        // an @ key.
        emailIdInputEditText.setInputType( InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
        emailIdInputEditText.setFocus();

        continueButton = findViewById(R.id.btContinue);
    }

    /**
     * INVISIBLE rather than GONE keeps the back button's space in the layout, so the title and
     * close button do not shift when it is hidden.
     */
    public void setBackButtonInvisible() {
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) closeButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }


    public void setIdText(String id) {
        if (emailIdInputEditText != null) emailIdInputEditText.setText(id);
    }

    /**
     * Falls back to an empty string, not null, when the field was not found.
     */
    public String getIdText() {
        if (emailIdInputEditText != null) {
            return emailIdInputEditText.getText();
        } else {
            return "";
        }
    }

    public void setErrorMessage(String msg) {
        if (emailIdInputEditText != null) emailIdInputEditText.setErrorMessage(msg);
    }

    public void setEditHint(String hint) {
        if (emailIdInputEditText != null) emailIdInputEditText.setHint(hint);
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (emailIdInputEditText != null) emailIdInputEditText.setListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (emailIdInputEditText != null) emailIdInputEditText.setEditorActionListener(listener);
    }

    /**
     * The label and the click handler are applied only when the button was found; otherwise the
     * whole call has no effect.
     */
    public void setContinueButton(String labelText, OnClickListener listener) {
        if (continueButton != null) {
            continueButton.setText(labelText);
            continueButton.setOnClickListener(listener);
        }
    }

    /**
     * A disabled button ignores clicks, so the listener set in setContinueButton does not run
     * while this is false.
     */
    public void setContinueButtonEnabled(boolean isEnabled) {
        if (continueButton != null) continueButton.setEnabled(isEnabled);
    }
}
